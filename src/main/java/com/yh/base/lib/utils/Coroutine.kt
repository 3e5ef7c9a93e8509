/*
 * Coroutine defines Item, a unit of suspend work with an optional tag, host and result callback,
 * and two pool functions that run a list of work on at most max coroutines in the given scope.
 * Each worker takes a fixed stride through the list, running its positions one after another.
 * Items of the same host can share one callsPerHost counter through reuseCallsPerHostFrom.
 */
package com.yh.base.lib.utils

import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object Coroutine {
    open class Item{
        var tag:String=""
        var host:String=""
        //异步线程需要执行的方法
        val function:suspend ()->Any?
        // 回调结果
        val callback:((Result<Any?>) -> Unit)?

        constructor(
            function: suspend () -> Any?,
            callback: ((Result<Any?>) -> Unit)? = null
        ) {
            this.function = function
            this.callback = callback
        }

        constructor(
            host: String,
            function: suspend () -> Any?,
            callback: ((Result<Any?>) -> Unit)? = null
        ) : this(function, callback) {
            this.host = host
        }

        constructor(
            tag: String,
            host: String,
            function: suspend () -> Any?,
            callback: ((Result<Any?>) -> Unit)? = null
        ) : this(host, function, callback) {
            this.tag = tag
        }

        @Volatile
        var callsPerHost = AtomicInteger(0)
            private set

        /**
         * Makes this item use the same counter object as other, so a change made through either is
         * seen by both.
         */
        fun reuseCallsPerHostFrom(other: Item) {
            this.callsPerHost = other.callsPerHost
        }
    }

    fun pool(list:List<suspend () -> Any?>,max:Int=2,coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)){
        // Example: max 2 with 5 entries starts workers 0 and 1; worker 0 runs positions 0, 2, 4
        // and worker 1 runs 1, 3.
        val workerCount = min(max, list.size)
        for (i in 0 until workerCount){
            coroutineScope.launch {
                // 每个协程依次执行 i, i+max, i+2*max ... 位置的方法
                var position = i
                while (position < list.size) {
                    list[position]()
                    position += max
                }
            }
        }
    }

    fun pool(list:List<Item>,onFinish:()->Unit,max:Int=2,coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)){
        var finishedCount = 0
        val workerCount = min(max, list.size)
        for (i in 0 until workerCount){
            coroutineScope.launch {
                var position = i
                while (position < list.size) {
                    val item = list[position]
                    // A thrown exception becomes a failed Result, so the item still reaches its
                    // callback and counts toward finishing.
                    val result = kotlin.runCatching { item.function() }
                    item.callback?.invoke(result)
                    // 全部item执行完成后回调onFinish
                    val allFinished = synchronized(this@Coroutine) {
                        finishedCount++
                        finishedCount == list.size
                    }
                    if (allFinished) {
                        onFinish()
                    }
                    position += max
                }
            }
        }
    }
}
