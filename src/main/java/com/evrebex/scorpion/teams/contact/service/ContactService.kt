/*
 * Implements ContactApi by delegating address-book lookups to ContactEngine. startServices
 * installs an error handler and then initializes the engine with the server domain, access token
 * and HTTP DNS IP. getAddressBooks calls the engine directly, without going through the service
 * threads, and its results reach the caller only through the callback.
 */
package com.evrebex.scorpion.teams.contact.service

import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState
import com.evrebex.scorpion.teams.libs.ApiError
import com.evrebex.scorpion.teams.libs.contact.ContactEngine
import com.evrebex.scorpion.teams.libs.contact.network.AddressBooks
import com.evrebex.scorpion.teams.common.ObservableService
import com.synevel.logger.Logger
import java.util.concurrent.ScheduledExecutorService

class ContactService(
    serviceThread: ScheduledExecutorService,
    workerThread: ScheduledExecutorService,
    private val appInfo: AppInfo,
    private val contactEngine: ContactEngine,
    private val serverInfo: ServerInitState
) : ObservableService(serviceThread, workerThread), ContactApi {

    /**
     * Engine errors are only logged here and are never passed back to callers.
     */
    private var serverErrorHandler: ((Int, ApiError) -> Unit) =
        { errorType, apiError ->
            Logger.verbose(
                TAG,
                "mServerErrorHandler code: $errorType error:$apiError"
            )
        }

    override fun startServices() {
        //初始化回调
        contactEngine.setErrorHandler(serverErrorHandler)

        //服务器初始化成功后获取domain
        serverInfo.serverInitInfoEvent.serverInitInfo?.let {
            // This is skipped when no server init info is present yet, so the engine gets its
            // domain only if server init has finished before startServices.
            contactEngine.initialize(it.domain, serverInfo.accessToken, appInfo.httpDnsIp)
        }
    }

    override fun onStop(taskFlow: Int) {

    }

    override fun getAddressBooks(
        keyword: String,
        limit: Int,
        callBack: (addressBooks: AddressBooks?) -> Unit
    ) {
        Logger.warn(TAG, "getAddressBooks keyword: $keyword limit: $limit")
        contactEngine.getAddressBooks(
            keyword, limit, callBack
        )
    }

    companion object {
        private const val TAG = "ContactService"
    }
}
