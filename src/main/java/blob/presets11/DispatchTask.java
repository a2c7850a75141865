package blob.presets11;

import blob.x32copy.ChannelMoveHandler;
import blob.common2.CommonUtil;
import java.util.ArrayDeque;
import java.util.ArrayList;

public final class DispatchTask implements Runnable
{
	public final Object target;
	public final int first;
	public final int second;
	public final int kind;

	
	public DispatchTask(Object arg0, int arg1, int arg2, int flag)
	{
		kind = flag;
		target = arg0;
		first = arg1;
		second = arg2;
	}
	
	
	/**
	 * Kind 0 on a TaskQueue: with first 0 and a waiting task, that task becomes current and is
	 * submitted. Otherwise first becomes nextId and each PairListener gets (first, second). Other
	 * kinds send (first, second) to a ChannelMoveHandler's copy module.
	 */
	@Override
	public final void run()
	{
		switch (kind)
		{
		
		case 0: 
		{
			TaskQueue queue = (TaskQueue) target;
			int b = first;
			int c = second;
			ArrayDeque sw = queue.queue;
			if (b == 0 && !sw.isEmpty())
			{
				TaskQueue.Task task = (TaskQueue.Task) sw.poll();
				synchronized (queue)
				{
					queue.current = task;
				}
				CommonUtil.environment.getExecutor().submit(task);
			}
			else
			{
				queue.nextId = b;
				ArrayList items = queue.items;
				int size = items.size();
				for (int i = 0; i < size; i++)
				{
					TaskQueue.PairListener k = (TaskQueue.PairListener) items.get(i);
					{
						k.onPair(b, c);
					}
				}
	
	
			}
			break;
		}
		
		default:
			ChannelMoveHandler handler = (ChannelMoveHandler) target;
			int b = first;
			int c = second;
			handler.copyModule.sendCopyMessage(b, c, 63, "channel");
			break;
		}
	}
}
