package com.synevel.liblogreporter

enum class Errors(val code: Int) {

    ZIP_OK(0),
    ZIP_WARNING(1), //The operation succeeded, but a non-fatal occurred (i.e. a warning)
    ZIP_FATAL(2), //A fatal error occurred: zip did not perform or complete the requested operation.

    ZIP_CMD_ERROR(7),
    ZIP_MEMORY_ERROR(8),
    ZIP_NOT_SUPPORT(255),


    SUNDAY_OK(200),
    SUNDAY_SIGN_ERROR(403),
    SUNDAY_SERVER_ERROR(500),
    SUNDAY_PARAMETER_ERROR(452),
    SUNDAY_PARAMETER_EXISTED(451),
    SUNDAY_PARAMETER_NOT_EXIST(450),


    UNKNOWN(9999);

    //Map the code and the instance.
    companion object {

        /**
         * Codes are unique, so associateBy keeps exactly one constant per code.
         */
        private val map = values().associateBy(Errors::code)

        /**
         * Any unlisted code, such as 404, maps to UNKNOWN instead of null.
         */
        fun fromInt(code: Int) = map[code] ?: UNKNOWN
    }

}
