/*
 * Holds the code and message found at the start of every response body, plus an originalData
 * string that is set separately. The no-argument constructor and setters let a bean-style parser
 * fill the fields, while the two-argument constructor sets code and message directly.
 */
package mvc.volley.com.volleymvclib.com.common.protocol.entity;

/**
 * First layer of every response body: {"code":0,"message":"..."}; subclasses add their data.
 */
public class BaseResponseData {
    private int code;
    private String message;
    private String originalData;

    public BaseResponseData() {
    }

    public BaseResponseData(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOriginalData() {
        return originalData;
    }

    public void setOriginalData(String originalData) {
        this.originalData = originalData;
    }
}
