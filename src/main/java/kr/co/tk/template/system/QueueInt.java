package kr.co.tk.template.system;

import java.util.ArrayDeque;

/**
 * Queue of ints filled on the UI thread and drained on the GL thread.
 */
public class QueueInt
{
	private final ArrayDeque<Integer> mQueue = new ArrayDeque<Integer>();

	public synchronized void put(int value)
	{
		mQueue.add(value);
	}

	/**
	 * Adds the first n values at once, so a reader never sees part of them.
	 */
	public synchronized void put(int[] buf, int n)
	{
		for (int i = 0; i < n; i++)
		{
			mQueue.add(buf[i]);
		}
	}

	/**
	 * The oldest value.
	 */
	public synchronized int get()
	{
		return mQueue.remove();
	}

	public synchronized boolean ready()
	{
		return !mQueue.isEmpty();
	}

	public synchronized void clear()
	{
		mQueue.clear();
	}
}
