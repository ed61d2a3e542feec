package cn.prirator.yohogirl.adapter.listflowanim;

import android.widget.AbsListView;

/**
 * AbsListView和子类的回调接口，实现这个接口处理删除条目动画
 */
public interface OnDismissCallback {
    /**
     * 当这个函数调用后，条目已经处于隐藏状态了
     *
     * @param listView 那个AbsListview可以提供删除的条目
     * @param reversePositions 刷新位置的列表
     */
    void onDismiss(AbsListView listView, int[] reversePositions);
}
