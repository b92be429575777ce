package app.sync.tasks;

/**
 * sourceName is the label written into the finish log lines.
 */
public abstract class BaseTask implements Runnable {
    public String sourceName;

    
}
