/*
 * Exposes contact syncing to React Native as the native module "ContactsModule". When
 * ContactsInfo's fetching flag becomes true, the module empties the stored list and emits
 * EVENT_GET_CONTACTS_EVENT to JavaScript. updateContacts takes an array from JavaScript, then
 * parses, sorts and stores it, and derives the distinct index letters. The fetching subscription
 * is disposed when the catalyst instance is destroyed.
 */
package com.evrebex.scorpion.teams.module.contacts

import org.json.JSONException
import com.alibaba.fastjson.JSON
import com.evrebex.scorpion.teams.util.ContactComparator
import com.evrebex.scorpion.teams.util.PinyinUtils
import com.evrebex.scorpion.teams.util.ReadableConverter
import com.evrebex.scorpion.teams.util.RnEventSender
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.synevel.logger.Logger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.util.Collections

class ContactsModule(reactContext: ReactApplicationContext, contactsInfo: ContactsInfo)
    : ReactContextBaseJavaModule(reactContext) {
    val contactsInfo = contactsInfo
    private var mCompositeDisposable: CompositeDisposable? = null

    init {
        //rxjava订阅终止
        mCompositeDisposable?.dispose()
        //CompositeDisposable拿到Disposable对象会保存起来，将当前对象清空
        mCompositeDisposable = CompositeDisposable()
        //订阅
        mCompositeDisposable?.add(contactsInfo.getFetchingObservable()
                .subscribe(Consumer<Boolean> { t: Boolean? ->
                    if (t == true) {
                        // The source is a BehaviorSubject, so this handler runs at once with the
                        // current flag. Only a true value clears the list and fires the event.
                        Logger.warn(name, "send message to get contactsInfo")
                        contactsInfo.setContacts(arrayListOf())
                        RnEventSender.sendString(reactApplicationContext, EVENT_GET_CONTACTS_EVENT, EVENT_GET_CONTACTS_EVENT)
                    }
                }))
    }

    override fun getName(): String {
        return "ContactsModule"
    }

    override fun onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy()
        mCompositeDisposable?.dispose()
    }

    override fun getConstants(): MutableMap<String, Any> {
        val map: MutableMap<String, Any> = HashMap()
        // Publishes the event name to JavaScript under a key equal to itself, so listeners can
        // read the name from the module constants.
        map[EVENT_GET_CONTACTS_EVENT] = EVENT_GET_CONTACTS_EVENT
        return map
    }

    @ReactMethod
    @Throws(JSONException::class)
    fun updateContacts(list: ReadableArray) {
        Logger.warn(name, "updateContacts list: $list")
        // Turns the bridge array into JSON text, then parses it into ContactsBean objects with
        // fastjson.
        val contactsBeans: ArrayList<ContactsBean> = JSON.parseArray(ReadableConverter.toJsonArray(list).toString(), ContactsBean::class.java) as ArrayList<ContactsBean>
        // Sorting happens before storing, so the stored list and the derived letters both follow
        // ContactComparator order.
        Collections.sort(contactsBeans,ContactComparator())
        contactsInfo.setContacts(contactsBeans)
        val displayNames = ArrayList<String>()
        // Keeps each letter only the first time it appears, in the sorted contact order; for
        // example, names giving A, A, B yield [A, B].
        for (member in contactsInfo.getContacts()) {
            val indexLetter = PinyinUtils.getIndexLetter(member.displayName)
            if (!displayNames.contains(indexLetter)) {
                displayNames.add(indexLetter)
            }
        }
        contactsInfo.setDisplayNames(displayNames)
    }

    companion object {
        private const val EVENT_GET_CONTACTS_EVENT = "EVENT_GET_CONTACTS_EVENT"
    }

}
