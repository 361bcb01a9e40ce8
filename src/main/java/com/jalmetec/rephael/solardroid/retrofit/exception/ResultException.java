/*
 * Unchecked exception that carries a numeric error code and a success flag along with its message,
 * for callers that need more than the text.
 */
package com.jalmetec.rephael.solardroid.retrofit.exception;

public class ResultException extends RuntimeException {
    private int errCode = 0;                                // 错误编码
    private boolean isSuccess = true;                      // 数据是否获取成功
    private String errorMsg;                               // 错误描述信息

    public ResultException(int errCode, String msg) {
        super(msg);
        this.errCode = errCode;
    }

    public ResultException(int errCode, boolean isSuccess, String msg) {
        super(msg);
        this.errCode = errCode;
        this.isSuccess = isSuccess;
        // Only this constructor fills errorMsg. After the two-argument constructor, getErrorMsg
        // returns null and isSuccess stays true.
        this.errorMsg = msg;
    }

    public int getErrCode() {
        return errCode;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
