/*
 * Builds a fresh MagazineDAOProxy on every call, so each caller gets its own proxy and DBService.
 */
package cn.prirator.yohogirl.dao;

import android.content.Context;

public class DAOFactory {
	public static IMagazineDAO getIMagazineDAOInstance(Context context)
	{
		return new MagazineDAOProxy(context);
	}

}
