/*
 * Reference holder restricted to presenters that carry a host context.
 */
package app.util.ref;

import app.util.host.ContextComponent;

public interface HostedRefHolder<T extends ContextComponent> extends RefHolder<T> {
}
