/*
 * Any implementation takes the task and chooses when and where to run it; DefaultRouter starts one
 * thread per call.
 */
package app.drareren;

/**
 * 路由器: 决定每条连接在哪个线程上处理
 */
public interface Router {
	void dispatch( Runnable connectionTask );
}
