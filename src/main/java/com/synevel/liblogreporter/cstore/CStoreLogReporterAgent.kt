/*
 * Holds one lazily created reporter for each interface version, the deprecated one and the v2 one,
 * in separate fields. Each getter builds its implementation on the first call and returns that
 * same instance on every later call.
 */
package com.synevel.liblogreporter.cstore

import com.synevel.liblogreporter.cstore.v2.CStoreLogReporterImplV2
import com.synevel.liblogreporter.cstore.v2.ICStoreLogReporterV2

object CStoreLogReporterAgent {

    @JvmStatic
    private var sCStoreAgent: ICStoreLogReporter? = null
    @JvmStatic
    fun getCStoreLogAgent(): ICStoreLogReporter {
        // The null check happens on every call, but only the first call constructs an instance;
        // later calls return the cached one.
        if (sCStoreAgent == null) {
            sCStoreAgent = CStoreLogReporterImpl()
        }
        return sCStoreAgent!!
    }

    @JvmStatic
    private var sCStoreAgentV2: ICStoreLogReporterV2? = null
    @JvmStatic
    fun getCStoreLogAgentV2(): ICStoreLogReporterV2 {
        if (sCStoreAgentV2 == null) {
            sCStoreAgentV2 = CStoreLogReporterImplV2()
        }
        return sCStoreAgentV2!!
    }
}
