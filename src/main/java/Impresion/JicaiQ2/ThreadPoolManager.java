/*
 * Runs submitted Runnable tasks on a single process-wide fixed thread pool, created eagerly with
 * the class's only instance.
 */
package Impresion.JicaiQ2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

    // 声明线程池对象
    private ExecutorService service;

    private static final ThreadPoolManager manager = new ThreadPoolManager();

    private ThreadPoolManager() {
        // 实例化线程池对象
        service = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 20);
    }

    public static ThreadPoolManager getInstance() {
        return manager;
    }

    public void executeTask(Runnable r) {
        service.execute(r);
    }

}
