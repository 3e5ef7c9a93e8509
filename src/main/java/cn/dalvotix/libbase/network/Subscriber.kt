/*
 * Callbacks for a result stream: each item, a failure with an optional error model, and
 * completion.
 */
package cn.dalvotix.libbase.network

interface Subscriber<T> {
    fun onNext(data: T)
    fun onError(t: Throwable?, errModel: BaseDataModel?)
    fun onComplete()
}
