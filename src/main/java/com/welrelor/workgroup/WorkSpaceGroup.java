/*
 * Runs Callables on one static NioEventLoopGroup of 10 daemon threads, which every caller shares.
 * The callback overload wraps the task. On success it passes the result to each callback in order.
 * On an exception it passes the exception to each callback's fail, and the Future then completes
 * with null instead of failing. The plain overload returns the group's Future unchanged, so
 * exceptions surface through Future.get. close shuts the shared group down for everyone.
 */
package com.welrelor.workgroup;

import io.netty.channel.nio.NioEventLoopGroup;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class WorkSpaceGroup {

    private static NioEventLoopGroup eventExecutors = new NioEventLoopGroup(10, new ThreadFactory() {
        private AtomicInteger num = new AtomicInteger(0);
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setName("work group - " + num.getAndIncrement());
            // Daemon threads do not keep the JVM alive if close is never called.
            t.setDaemon(true);
            return t;
        }
    });
    public WorkSpaceGroup(){
    }

    /**
     * Stops the single static group, which is never recreated; tasks submitted afterwards are
     * rejected.
     */
    public static void close(){
        eventExecutors.shutdownGracefully();
    }
    public static <T> Future<T> runTask(Callable<T> x, CanCallback<T>... canCallbacks){
        return eventExecutors.submit(new Callable<T>() {
            public T call() throws Exception {
                T result = null;
                try {
                    result = x.call();
                    for (CanCallback<T> rc : canCallbacks) { //回调
                        rc.successComplete(result);
                    }
                }catch(Exception ex){
                    for (CanCallback<T> rc : canCallbacks) { //回调
                        rc.fail(ex);
                    }
                }
                return result;
            }
        });
    }

    public static <T> Future<T> runTask(Callable<T> x){
        return eventExecutors.submit(x);
    }
}
