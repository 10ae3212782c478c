/*
 * Creates threads whose names combine a fixed prefix with a counter kept per factory, optionally
 * placing them in a given thread group.
 */
package app.http.server;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class NamedThreadFactory implements ThreadFactory
{
	public final ThreadGroup threadGroup;
	public final AtomicLong threadCount;
	public final String namePrefix;

	public NamedThreadFactory(String namePrefix)
	{
		super();
		this.namePrefix = namePrefix;
		this.threadGroup = null;
		this.threadCount = new AtomicLong();
	}

	public NamedThreadFactory(String namePrefix, ThreadGroup threadGroup)
	{
		super();
		this.namePrefix = namePrefix;
		this.threadGroup = threadGroup;
		this.threadCount = new AtomicLong();
	}

    @Override
    public Thread newThread(final Runnable r) {
        // The counter is incremented before use, so names start at 1: the prefix "worker" gives
        // worker-1, then worker-2. A null group lets Thread choose its default group.
        return new Thread(this.threadGroup, r, this.namePrefix + "-" + this.threadCount.incrementAndGet());
    }

}
