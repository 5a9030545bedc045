/*
 * Streams a file as an OkHttp body in reads of up to 8192 bytes, emitting the cumulative percent
 * after each flushed read and completing the subject at end of file.
 */
package com.synevel.liblogreporter.api

import io.reactivex.subjects.PublishSubject
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import java.io.File

/**
 * File body that reports the share written so far, in percent, on progressSubject.
 */
class ProgressRequestBody(private val file: File) : RequestBody() {

    val progressSubject: PublishSubject<Float> = PublishSubject.create()

    override fun contentType(): MediaType? = "application/octet-stream".toMediaTypeOrNull()

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        var written = 0L
        file.source().use { source ->
            while (true) {
                val read = source.read(sink.buffer, 8192)
                if (read == -1L) break
                written += read
                sink.flush()
                // A 16384-byte file emits 50.0 then 100.0; an empty file emits only completion,
                // which avoids dividing by zero.
                if (total > 0) progressSubject.onNext(written * 100f / total)
            }
        }
        progressSubject.onComplete()
    }
}
