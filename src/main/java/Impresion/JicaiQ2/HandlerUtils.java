/*
 * Routes Android Handler messages to an owner held only weakly. MyHandler receives each message on
 * its Looper's thread and forwards it to the IHandlerIntent callback while that owner is still
 * reachable; once the owner has been garbage-collected, the message is silently dropped.
 */
package Impresion.JicaiQ2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class HandlerUtils
{
    private static final long serialVersionUID = 0L;

    public static final class MyHandler extends Handler
    {
        /**
         * The weak reference lets the owner be reclaimed while messages still wait in the queue.
         */
        private WeakReference<IHandlerIntent> owner;

        /**
         * The no-argument Handler constructor binds to the calling thread's Looper, so this form
         * must be built on a thread that has one; otherwise Handler throws.
         */
        public MyHandler(IHandlerIntent owner){
            super();
            this.owner = new WeakReference<IHandlerIntent>(owner);
        }

        public MyHandler(Looper looper, IHandlerIntent owner)
        {
            super(looper);
            this.owner = new WeakReference<IHandlerIntent>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            IHandlerIntent intent = owner.get();
            if (intent != null)
            {
                intent.handlerIntent(msg) ;
            }
        }
    }

    /**
     * <pre>
     * 接口回调，处理消息，代替handleMessage方法
     * </pre>
     */
    public interface IHandlerIntent
    {
        void handlerIntent(Message msg);
    }
}
