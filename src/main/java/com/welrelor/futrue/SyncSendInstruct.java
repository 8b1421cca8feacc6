/*
 * One-shot future for a request sent to a device. The client handler's read path calls setResponse
 * with the reply, and get blocks until that happens. A CountDownLatch of one carries the hand-off,
 * so only the first setResponse releases waiters, though later calls still overwrite the stored
 * response. The timeout is measured from when this object is created.
 */
package com.welrelor.futrue;

import com.welrelor.protocol.MattressMessage;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 
 * 实现客户端请求发送与接收异步处理的interface
 * 用于客户端发送请求的管理
 *
 */
public class SyncSendInstruct implements SendFutrue<MattressMessage> {
	private CountDownLatch latch = new CountDownLatch(1);
	private String requestId;
	private MattressMessage response;
	private Throwable cause;
	private final long begin = System.currentTimeMillis();
	private long timeout = 3000;

	private boolean isTimeout = false;

	private boolean writeResult = false;

	public SyncSendInstruct(String id, long timeout) {
		this.requestId = id;
		this.timeout = timeout;
	}

	@Override
	public String requestId() {
		return this.requestId;
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		return true;

	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public MattressMessage response() {
		return response;
	}

	@Override
	public void setResponse(MattressMessage response) {
		this.response = response;
		this.latch.countDown();
	}

	@Override
	public MattressMessage get() throws InterruptedException, ExecutionException {
		this.latch.await();
		return this.response;
	}

	@Override
	public MattressMessage get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		// On expiry this returns null instead of throwing TimeoutException, so callers must check
		// for null.
		if(latch.await(timeout, unit)) {
			return this.response;
		}
		return null;
	}

	@Override
	public boolean isTimeout() {
		if(isTimeout) return true;
		// Example: created at t=1000 with timeout 3000, the result is false at t=4000 and true at
		// t=4001. Once true, the flag stays true.
		long consumeTime = System.currentTimeMillis() - begin;
		isTimeout = consumeTime > timeout ? true : false;
		return isTimeout;
	}

	@Override
	public boolean isWriteSuccess() {
		return writeResult;
	}

	@Override
	public void setWriteResult(boolean result) {
		this.writeResult = result;
	}

	@Override
	public Throwable cause() {
		return cause;
	}

	@Override
	public void setCause(Throwable cause) {
		this.cause = cause;
	}

}
