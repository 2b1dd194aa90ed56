package app.tasks;

import java.util.ArrayList;

/**
 * Runs on the owner's worker thread and appends the wrapped task to the
 * owner's pending task list, creating the list when it does not exist yet.
 */
public final class DeferredTask implements Runnable
{
    public final TaskQueue owner;
    public final Runnable task;

    public DeferredTask(final TaskQueue owner, final Runnable task)
    {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run()
    {
        owner.prepareAdd();
        owner.host.getScheduler().assertOnWorkerThread();
        // The list is created lazily, so pendingTasks stays null until the first task arrives.
        if (owner.pendingTasks == null)
        {
            owner.pendingTasks = new ArrayList<>();
        }
        // Duplicates are kept; adding one Runnable twice queues it twice.
        owner.pendingTasks.add(task);
        owner.finishAdd();
    }

}
