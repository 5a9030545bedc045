/*
 * Nested data classes mirror the upload policy JSON, one level per class, with keys matched by
 * property name.
 */
package com.synevel.liblogreporter.cstore.api

/**
 * Upload policy answer: {"value":{"strategy":{"policyList":[{"uploadUrl","type","formFields"}]}}}.
 */
data class UrlResult(val value: Value) {
    data class Value(val strategy: Strategy)
    data class Strategy(val policyList: List<Policy>)
    data class Policy(val uploadUrl: String, val type: String, val formFields: Map<String, String>)
}
