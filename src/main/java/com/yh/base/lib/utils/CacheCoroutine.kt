package com.yh.base.lib.utils

import java.util.ArrayDeque
import java.util.Deque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * description:异步加载数据
 */

class CacheCoroutine private constructor(){
    //每个host同时执行的最大请求数
    var maxRequestsPerHost = 2
    /**
     * Items waiting for a free per-host slot. promoteAndExecute takes them in insertion order but
     * skips any whose host is at capacity.
     */
    private val readyAsyncCalls = ArrayDeque<Coroutine.Item>()
    private val runningAsyncCalls = ArrayDeque<Coroutine.Item>()
    private val runningSyncCalls = ArrayDeque<Coroutine.Item>()

    private var loadScope:CoroutineScope?=null

    init {
        initCoroutineScope()
    }

    private fun initCoroutineScope(){
        if (loadScope==null){
            synchronized(this){
                if (loadScope==null){
                    // With a SupervisorJob, one launched child that fails does not cancel the
                    // scope or its other children.
                    val job = SupervisorJob()
                    loadScope = CoroutineScope(job)
                }
            }
        }
    }

    fun enqueue(list:List<Coroutine.Item>){
        initCoroutineScope()
        loadScope?.launch {
            // The items join the queue inside the launched coroutine, so enqueue returns before
            // they are queued.
            synchronized(this@CacheCoroutine){
                list.forEach{
                    readyAsyncCalls.add(it)
                    // Mutate the item so that it shares the AtomicInteger of an existing call to
                    // the same host.
                    val existingCall = findExistingCallWithHost(it.host)
                    // With no running or waiting item for this host, the item keeps its own
                    // counter, which starts at 0.
                    if (existingCall!=null){
                        it.reuseCallsPerHostFrom(existingCall)
                    }
                }
            }
            promoteAndExecute()
        }
    }

    fun enqueue(call: Coroutine.Item){
        initCoroutineScope()
        loadScope?.launch {
            synchronized(this@CacheCoroutine){
                readyAsyncCalls.add(call)
                // Mutate the item so that it shares the AtomicInteger of an existing call to
                // the same host.
                val existingCall = findExistingCallWithHost(call.host)
                if (existingCall!=null){
                    call.reuseCallsPerHostFrom(existingCall)
                }
            }
            promoteAndExecute()
        }
    }

    /**
     * Must be called holding the lock. Any match works because all items for a host already share
     * one counter.
     */
    private fun findExistingCallWithHost(host:String):Coroutine.Item?{
        for (existingCall in runningAsyncCalls){
            if (existingCall.host == host){
                return existingCall
            }
        }
        for (existingCall in readyAsyncCalls){
            if (existingCall.host == host){
                return existingCall
            }
        }
        return null
    }

    /**
     * Promotes eligible calls from [readyAsyncCalls] to [runningAsyncCalls] and launches them in
     * [loadScope]. Must not be called with synchronization because executing calls can call
     * into user code.
     */
    private fun promoteAndExecute(): Boolean {
        val executableCalls = ArrayList<Coroutine.Item>()
        val isRunning: Boolean
        synchronized(this) {
            val i = readyAsyncCalls.iterator()
            while (i.hasNext()) {
                val asyncCall = i.next()

                // With maxRequestsPerHost = 2 and three items for host A, the third stays queued.
                // Scanning continues so items for other hosts still start.
                if (asyncCall.callsPerHost.get() >= maxRequestsPerHost) continue  // Host max capacity.

                i.remove()
                // Counted under the lock before launching, so the next item for this host in the
                // same scan sees the new count.
                asyncCall.callsPerHost.incrementAndGet()
                executableCalls.add(asyncCall)
                runningAsyncCalls.add(asyncCall)
            }
            isRunning = runningCallsCount() > 0
        }

        // Launched outside the lock so item code never runs while the queues are locked.
        for (i in executableCalls.indices) {
            val asyncCall = executableCalls[i]
            initCoroutineScope()
            // ATOMIC: an item cancelled before it starts still runs this block, fails at
            // ensureActive and so frees its slot through finished.
            loadScope?.launch(start = CoroutineStart.ATOMIC) {
                val result = kotlin.runCatching { ensureActive(); asyncCall.function() }
                if (result.isSuccess){
                    // The callback runs only on success. A failed item just frees its slot.
                    asyncCall.callback?.invoke(result)
                    finished(asyncCall)
                }
                if (result.isFailure){
                    finished(asyncCall)
                }
            }
        }

        return isRunning
    }

    /** Returns the number of running calls. */
    @Synchronized fun runningCallsCount(): Int = runningAsyncCalls.size + runningSyncCalls.size

    /** Called when a launched item completes. */
    private fun finished(call: Coroutine.Item) {
        // The slot is freed before promotion so a waiting item for the same host can start.
        call.callsPerHost.decrementAndGet()
        finished(runningAsyncCalls, call)
    }

    private fun <T> finished(calls: Deque<T>, call: T) {
        synchronized(this) {
            calls.remove(call)
        }
        promoteAndExecute()
    }

    fun cancel(){
        // Waiting items are left as they are. Launched items end as failures and free their slots;
        // the scope is dropped before it is cancelled, so the promotion that follows creates a
        // fresh one through initCoroutineScope.
        val scope = loadScope
        loadScope=null
        scope?.cancel()
    }

    fun cancel(tag:String){
        // Only waiting items are removed. Items already running with this tag keep going.
        synchronized(this){
            val iterator = readyAsyncCalls.iterator()
            while (iterator.hasNext()){
                val item = iterator.next()
                if (item.tag == tag){
                    iterator.remove()
                }
            }
        }
    }
    companion object{
        @Volatile
        private var cacheCoroutine: CacheCoroutine?=null
        val instance:CacheCoroutine
        get() {
            // Lazily created once. The second null check inside the lock stops two threads from
            // both constructing it.
            if (cacheCoroutine==null){
                synchronized(CacheCoroutine::class.java){
                    if (cacheCoroutine==null){
                        cacheCoroutine = CacheCoroutine()
                    }
                }
            }
            return cacheCoroutine!!
        }
    }
}
