package cn.prirator.yohogirl.request;

public interface Request {

    /***
     * 请求状态
     *<li>成功
     *<li>失败
     */
    public enum RequestStatus{

        /**
         * Status codes: SUCCESS is 0 and FAILED is 1.
         */
        SUCCESS(0),
        FAILED(1);

        private int mValue=0;

        /**
         * The value is fixed per constant. mValue's default of 0 is always overwritten here.
         */
        RequestStatus(int value){
            this.mValue=value;
        }
        /**
         * True when a raw status int equals this constant's value. For example, SUCCESS.is(0) is
         * true and SUCCESS.is(1) is false.
         */
        public boolean is(int value){
            return value==this.mValue;
        }

        public int value(){
            return this.mValue;
        }
    }

    /**
     * 得到返回码(每个service返回的状态码)
     *
     * @return 返回码
     */
    public int getCode();

    /**
     * 得到返回状态
     *
     * @return 返回状态
     */
    public int getStatus();

    /**
     * 得到服务端返回的信息
     *
     * @return 返回信息
     */
    public String getMessage();

    /**
     * 设置Request的内容，类型依照请求方式
     *
     * @param content
     * @throws Exception
     */
    public void setContent(Object content) throws Exception;

    /**
     * 服务
     *
     * @param service
     */
    public void setService(String service);

    /**
     * 得到响应数据
     *
     * @return data
     */
    public Object getData();

    /***
     *
     * @return 请求是否成功
     */
    public boolean success();

    /***
     * 设置返回字符串
     * @param strResponse
     * @throws Exception
     */
    public void setResponseString(String strResponse)throws Exception;

    /**
     *  设置json格式响应数据
     * @param response
     * @throws Exception
     */
    public void setResponse(String response) throws Exception;

}
