/*
 * A generic reply holder exposing only a typed data field.
 */
package cn.dalvotix.libbase.network;

public class ResBaseModel<T> {
    public T data;
}
