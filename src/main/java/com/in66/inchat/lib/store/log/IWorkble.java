/*
 * A single unit of work that Worker takes from its queue and runs.
 */
package com.in66.inchat.lib.store.log;

public  interface IWorkble {
    public void work();
}
