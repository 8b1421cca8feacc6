/*
 * Future contract for one sent request. Alongside the reply it tracks the write outcome, the
 * timeout state and any error, and the reply is delivered through setResponse.
 */
package com.welrelor.futrue;

import java.util.concurrent.Future;

/**
 * 
 * 客户端请求发送后的异步返回对象
 *
 * @param <T>
 */
public interface SendFutrue<T> extends Future<T>{
	public String requestId();
	public Throwable cause();
	public boolean isWriteSuccess();
	public boolean isTimeout();
	public void setWriteResult(boolean result);
	public T response();
	public void setResponse(T response);
	public void setCause(Throwable cause);

}
