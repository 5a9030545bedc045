package com.synevel.liblogreporter.base

import io.reactivex.Flowable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import org.reactivestreams.Publisher

object SingleLogRetryFunction : Function<Flowable<Throwable>, Publisher<*>> {

    override fun apply(o: Flowable<Throwable>): Publisher<Long> {
        // Allows three retries, each one second after its failure; a fourth failure is passed on.
        var attempts = 0
        return o.flatMap { e -> if (++attempts > 3) Flowable.error<Long>(e) else Flowable.timer(1000, TimeUnit.MILLISECONDS) }
    }
}
