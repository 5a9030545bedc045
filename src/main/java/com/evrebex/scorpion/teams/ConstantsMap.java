/*
 * Builds the constants that AppModule.getConstants exposes to JavaScript. Most entries map a name
 * to a fixed string. IS_PRIVATIZATION and PRODUCT_CUSTOMER are computed from StoragePaths once,
 * when the map is constructed.
 */
package com.evrebex.scorpion.teams;

import com.evrebex.scorpion.teams.util.StoragePaths;

import java.util.HashMap;

final class ConstantsMap extends HashMap<String, Object> {
    ConstantsMap() {
        super();

        put("APP", "KEY_APP_VERSION");
        put("VCS", "KEY_VCS_SDK_VERSION");
        //App内部版本
        put("APP_CODE", "KEY_APP_VERSION_CODE");
        // APP的编译环境
        put("BUILD_ENVIRONMENT", "RELEASE");
        //DB加密SecretKey
        put("DB_SECRET_KEY", "DB_SECRET_KEY_PLACEHOLDER");
        //是否独创 独创:true, 标准:false
        put("IS_PRIVATIZATION", !StoragePaths.isStandard());
        put("PRODUCT_BYTELLO", false);
        put("PRODUCT_CUSTOMER", StoragePaths.isCustomer());
        put("EVENT_NATIVE_TOKEN_INVALID", "EVENT_NATIVE_TOKEN_INVALID");
    }
}
