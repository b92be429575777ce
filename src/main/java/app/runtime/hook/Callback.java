/*
 * Base type for hooks, ordered like any XCallback. Unhook pairs the hooked method with its
 * callback so the hook can be removed later through Hooker.
 */
package app.runtime.hook;

import io.clean.runtime.xposed.callbacks.XCallback;

import java.lang.reflect.Member;

/**
 * A hook on one method. Hooker.hook() records it and hands back an Unhook that takes it off again.
 */
public abstract class Callback extends XCallback
{
    /**
     * Not static, so each Unhook is bound to the Callback that created it; Hooker makes one with
     * callback.new Unhook(method).
     */
    public class Unhook
    {
        public final Member hookMethod;

        public Unhook(Member hookMethod)
        {
            this.hookMethod = hookMethod;
        }

        public Callback getCallback()
        {
            return Callback.this;
        }

        public void unhook()
        {
            Hooker.unhook(this.hookMethod, Callback.this);
        }
    }
}
