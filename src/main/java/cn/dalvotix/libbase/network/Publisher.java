/*
 * A chainable request handle; subscribe and setHttpLoading return it for fluent calls.
 */
package cn.dalvotix.libbase.network;

public interface Publisher {
    Publisher subscribe(Subscriber subscriber);

    Publisher setHttpLoading(HttpLoading loading);

    void detach();
}
