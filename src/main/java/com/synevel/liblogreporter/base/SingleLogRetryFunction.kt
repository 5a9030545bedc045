package com.synevel.liblogreporter.base

import io.reactivex.Flowable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import org.reactivestreams.Publisher

object SingleLogRetryFunction : Function<Flowable<Throwable>, Publisher<*>> {

    override fun apply(o: Flowable<Throwable>): Publisher<Throwable> {
        // Allows three retries, each one second after its failure.
        return o.take(3).delay(1000, TimeUnit.MILLISECONDS)
    }
}
