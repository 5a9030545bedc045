/*
 * Wires the app's object graph in three nested scopes, app, user and meeting, handing each factory
 * the providers of the stores, engines, executors and services it needs. Builder makes the app
 * scope from an Application and an ActivityTracker; userComponentBuilder makes a user scope, whose
 * getSessionRepository() returns a builder for a meeting scope around a MeetingStateStore. In each
 * scope a Provider of a set of that scope's services feeds one ManagedService, exposed as
 * engineService, getServiceManager() or getServiceEngine(). Views are injected through
 * DispatchingAndroidInjector maps keyed by activity or fragment class, whose injectors set a
 * lazily built presenter on the view.
 */
package com.evrebex.scorpion.teams.di.app

import android.app.Application
import com.evrebex.scorpion.teams.MainActivity
import com.evrebex.scorpion.teams.MainActivityMembersInjector
import com.evrebex.scorpion.teams.MainApplication
import com.evrebex.scorpion.teams.aggregate.di.AggregateInfoFactory
import com.evrebex.scorpion.teams.appfactory.AppServiceFactory
import com.evrebex.scorpion.teams.audio.di.ExecutorMediaAppDataFactory
import com.evrebex.scorpion.teams.base.BaseActivity
import com.evrebex.scorpion.teams.base.BaseFragment
import com.evrebex.scorpion.teams.base.PresenterInjector
import com.evrebex.scorpion.teams.base.ViewModelInjector
import com.evrebex.scorpion.teams.call.model.CallLimitStore
import com.evrebex.scorpion.teams.call.model.CallSessionFactory
import com.evrebex.scorpion.teams.call.service.CallServiceFactory
import com.evrebex.scorpion.teams.common.ManagedService
import com.evrebex.scorpion.teams.contact.service.ContactServiceFactory
import com.evrebex.scorpion.teams.context.di.ContextExecutorPolicyFactory
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.BooleanFlag
import com.evrebex.scorpion.teams.dagger.app.data.CacheFactory
import com.evrebex.scorpion.teams.dagger.app.data.ConnectionManagerFactory
import com.evrebex.scorpion.teams.dagger.app.data.DataComponentFactory
import com.evrebex.scorpion.teams.dagger.app.data.DatabaseFactory
import com.evrebex.scorpion.teams.dagger.app.data.LoggerFactory
import com.evrebex.scorpion.teams.dagger.app.data.NetworkClientFactory
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogState
import com.evrebex.scorpion.teams.dagger.app.data.PreferenceStoreFactory
import com.evrebex.scorpion.teams.dagger.app.data.RiskControlState
import com.evrebex.scorpion.teams.dagger.app.data.ScanVoteState
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState
import com.evrebex.scorpion.teams.dagger.app.data.ServiceStartFactory
import com.evrebex.scorpion.teams.dagger.app.data.VoteStore
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioModeManager
import com.evrebex.scorpion.teams.dagger.meeting.data.BannerStore
import com.evrebex.scorpion.teams.dagger.meeting.data.ChatRoomStore
import com.evrebex.scorpion.teams.dagger.meeting.data.DesktopShareStore
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.FlagState
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalRecordingStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingAgendaInjector
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingChatInjector
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingEventInjector
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingFileInjector
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingLinkInjector
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMediaInjector
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingNoteInjector
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingParticipantInjector
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingPollInjector
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingRecordInjector
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingRoomInjector
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingSessionInjector
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingSettingsInjector
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateInjector
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingTaskInjector
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingToolbarState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingVoteInjector
import com.evrebex.scorpion.teams.dagger.meeting.data.RecordStatusStore
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMemberStore
import com.evrebex.scorpion.teams.dagger.meeting.data.SignStateHolder
import com.evrebex.scorpion.teams.dagger.meeting.data.VoteState
import com.evrebex.scorpion.teams.dagger.user.BackgroundExecutorFactory as UserBackgroundExecutorFactory
import com.evrebex.scorpion.teams.dagger.user.ForegroundExecutorFactory as UserForegroundExecutorFactory
import com.evrebex.scorpion.teams.dagger.user.ScheduledTaskExecutorFactory
import com.evrebex.scorpion.teams.dagger.user.ServiceModule
import com.evrebex.scorpion.teams.dagger.user.TeamsServiceFactory
import com.evrebex.scorpion.teams.dagger.user.ThreadPoolHolder
import com.evrebex.scorpion.teams.dagger.user.UserComponent
import com.evrebex.scorpion.teams.dagger.user.UserState
import com.evrebex.scorpion.teams.dagger.user.WaitRoomInfo
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomActivitySubcomponent
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomFragmentSubcomponent
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomSessionFactory
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomStateFactory
import com.evrebex.scorpion.teams.desktop.publish.ExecutorMediaContextFactory
import com.evrebex.scorpion.teams.desktop.subscribe.ExecutorMediaDataFactory
import com.evrebex.scorpion.teams.factory.PrimaryTaskFactory
import com.evrebex.scorpion.teams.factory.SecondaryTaskFactory
import com.evrebex.scorpion.teams.injection.activity.DispatchingInjectorHolder
import com.evrebex.scorpion.teams.injection.activity.MeetingActivityInjector as HolderInjector
import com.evrebex.scorpion.teams.injection.module.MeetingEngineInjector
import com.evrebex.scorpion.teams.injection.module.ReactModulePackage
import com.evrebex.scorpion.teams.injection.module.call.CallManagerFactory
import com.evrebex.scorpion.teams.injection.module.call.CallModule
import com.evrebex.scorpion.teams.injection.subcomponent.AggregateInfoModule
import com.evrebex.scorpion.teams.injection.subcomponent.BackgroundExecutorFactory as MeetingBackgroundExecutorFactory
import com.evrebex.scorpion.teams.injection.subcomponent.ChatViewSubcomponent
import com.evrebex.scorpion.teams.injection.subcomponent.DesktopPublishSubcomponent
import com.evrebex.scorpion.teams.injection.subcomponent.DesktopSubscribeSubcomponent
import com.evrebex.scorpion.teams.injection.subcomponent.ForegroundExecutorFactory as MeetingForegroundExecutorFactory
import com.evrebex.scorpion.teams.injection.subcomponent.HostOperationSubcomponent
import com.evrebex.scorpion.teams.injection.subcomponent.MeetingActivitySubcomponent
import com.evrebex.scorpion.teams.injection.subcomponent.MeetingAggregateInfoFactory
import com.evrebex.scorpion.teams.injection.subcomponent.MeetingComponent
import com.evrebex.scorpion.teams.injection.subcomponent.MemberListSubcomponent
import com.evrebex.scorpion.teams.injection.subcomponent.MemberSearchSubcomponent
import com.evrebex.scorpion.teams.injection.subcomponent.MemberSubcomponent
import com.evrebex.scorpion.teams.injection.subcomponent.SchedulerSetFactory
import com.evrebex.scorpion.teams.injection.subcomponent.SelectedMemberListSubcomponent
import com.evrebex.scorpion.teams.injection.subcomponent.ServiceExecutorModule
import com.evrebex.scorpion.teams.injection.subcomponent.ThreadPoolsHolder
import com.evrebex.scorpion.teams.injection.subcomponent.VideoSubcomponent
import com.evrebex.scorpion.teams.injection.subcomponent.VoiceModeSubcomponent
import com.evrebex.scorpion.teams.injection.subcomponent.VoteSubcomponent
import com.evrebex.scorpion.teams.injection.subcomponent.WhiteboardSubcomponent
import com.evrebex.scorpion.teams.libs.vote.VoteFactory
import com.evrebex.scorpion.teams.libs.vote.VoteFactory2
import com.evrebex.scorpion.teams.libs.vote.VoteSettingsFactory
import com.evrebex.scorpion.teams.libs.waitroom.WaitRoomFactory
import com.evrebex.scorpion.teams.libs.waitroom.WaitingRoomEngineFactory
import com.evrebex.scorpion.teams.libs.web.WebEngineFactory
import com.evrebex.scorpion.teams.libs.web.WebFactory
import com.evrebex.scorpion.teams.meeting.factory.service.MeetingServiceFactory
import com.evrebex.scorpion.teams.meeting.factory.session.MeetingSessionFactory
import com.evrebex.scorpion.teams.meeting.factory.vote.MeetingVoteFactory
import com.evrebex.scorpion.teams.meeting.state.MeetingEngineFactory
import com.evrebex.scorpion.teams.module.conference.base.MaxMeMembersInjector
import com.evrebex.scorpion.teams.module.conference.base.MeetingReactPackage
import com.evrebex.scorpion.teams.module.contacts.ContactPresenterFactory
import com.evrebex.scorpion.teams.module.contacts.ContactRepositoryFactory
import com.evrebex.scorpion.teams.module.contacts.ContactRepositoryProvider
import com.evrebex.scorpion.teams.module.contacts.ContactsInfo
import com.evrebex.scorpion.teams.module.contacts.ContactsMembersInjector
import com.evrebex.scorpion.teams.module.contacts.ContactsPackage
import com.evrebex.scorpion.teams.module.netinfo.NetInfoPackage
import com.evrebex.scorpion.teams.module.report.ReportMembersInjector
import com.evrebex.scorpion.teams.module.report.ReportPackage
import com.evrebex.scorpion.teams.service.app.network.NetworkServiceFactory
import com.evrebex.scorpion.teams.service.meeting.meetingdevice.MeetingDeviceFactory
import com.evrebex.scorpion.teams.service.meeting.meetingmember.MemberRosterFactory
import com.evrebex.scorpion.teams.service.meeting.meetingmember.MemberSessionFactory
import com.evrebex.scorpion.teams.service.meeting.selfconfig.SelfConfigFactory
import com.evrebex.scorpion.teams.service.meeting.waitroom.WaitRoomFactory as MeetingWaitRoomFactory
import com.evrebex.scorpion.teams.service.user.chat.ChatFactory
import com.evrebex.scorpion.teams.service.user.meetingcontrol.MeetingControlFactory
import com.evrebex.scorpion.teams.service.waitroom.WaitRoomFactory as WaitingRoomServiceFactory
import com.evrebex.scorpion.teams.service.whiteboard.WhiteboardSyncFactory
import com.evrebex.scorpion.teams.service.whiteboard.WhiteboardViewFactory
import com.evrebex.scorpion.teams.ui.ControllerFactory
import com.evrebex.scorpion.teams.ui.MeetingActivity
import com.evrebex.scorpion.teams.ui.MeetingActivityInjector
import com.evrebex.scorpion.teams.ui.MeetingFactory
import com.evrebex.scorpion.teams.ui.base.BaseView
import com.evrebex.scorpion.teams.ui.base.Presenter
import com.evrebex.scorpion.teams.ui.chat.ChatPresenterFactory
import com.evrebex.scorpion.teams.ui.chat.ChatViewFragment
import com.evrebex.scorpion.teams.ui.contacts.MeetingViewFactory
import com.evrebex.scorpion.teams.ui.contacts.MemberListFragment as ContactListFragment
import com.evrebex.scorpion.teams.ui.desktoppublish.DesktopPublishFragment
import com.evrebex.scorpion.teams.ui.desktoppublish.SubscribeViewFactory
import com.evrebex.scorpion.teams.ui.desktopsubsribe.DesktopSubscribeFactory
import com.evrebex.scorpion.teams.ui.desktopsubsribe.DesktopSubscribeFragment
import com.evrebex.scorpion.teams.ui.hostcontrol.HostOperationFragment
import com.evrebex.scorpion.teams.ui.hostcontrol.operation.HostOperationPresenterFactory
import com.evrebex.scorpion.teams.ui.meeting.MeetingStateFactory
import com.evrebex.scorpion.teams.ui.meeting.VideoFragment
import com.evrebex.scorpion.teams.ui.meetingcontacts.MeetingPanelFactory
import com.evrebex.scorpion.teams.ui.meetingcontacts.MemberSearchFragment
import com.evrebex.scorpion.teams.ui.memberlist.MemberListFragment
import com.evrebex.scorpion.teams.ui.memberlist.MemberListPresenterFactory
import com.evrebex.scorpion.teams.ui.memberlist.MemberStateFactory
import com.evrebex.scorpion.teams.ui.memberlist.SelectedMemberListFragment
import com.evrebex.scorpion.teams.ui.voicemode.VoiceModeFragment
import com.evrebex.scorpion.teams.ui.voicemode.VoiceModePresenterFactory
import com.evrebex.scorpion.teams.ui.vote.VoteFragment
import com.evrebex.scorpion.teams.ui.vote.VotePresenterFactory
import com.evrebex.scorpion.teams.ui.waitroom.WaitRoomPresenterFactory
import com.evrebex.scorpion.teams.ui.waitroom.WaitingRoomActivity
import com.evrebex.scorpion.teams.ui.waitroom.fragment.WaitRoomPresenterImpl
import com.evrebex.scorpion.teams.ui.waitroom.fragment.WaitingRoomFragment
import com.evrebex.scorpion.teams.ui.web.WebActivity
import com.evrebex.scorpion.teams.ui.web.WebPresenter
import com.evrebex.scorpion.teams.ui.whiteboard.ScreenStateFactory
import com.evrebex.scorpion.teams.ui.whiteboard.WhiteboardFragment
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.DispatchingAndroidInjector_Factory
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import javax.inject.Provider

/**
 * Written by hand in place of the implementation dagger-compiler would generate for AppComponent,
 * UserComponent and MeetingComponent. Each scope owns one instance of every store, engine and
 * service it binds (DoubleCheck), so the service its ServiceGroup starts is the one presenters get.
 * UserComponentImpl and MeetingSubcomponentsImpl are inner classes: a scope reads its parents'
 * bindings, and has its own thread pools, shut down when its ServiceGroup stops.
 */
class AppComponentImpl private constructor(tracker: ActivityTracker) : AppComponent {

    /**
     * Collects the two values the graph needs before build(); each setter returns the same builder
     * so calls can be chained.
     */
    class Builder : AppComponent.Builder {
        private var application: Application? = null
        private var contextModule: ActivityTracker? = null

        override fun setApplication(application: Application): AppComponent.Builder {
            this.application = application
            return this
        }

        override fun setContextModule(contextModule: ActivityTracker): AppComponent.Builder {
            this.contextModule = contextModule
            return this
        }

        override fun build(): AppComponent {
            // checkBuilderRequirement throws IllegalStateException naming the class when a setter
            // was never called, so both setters must run before build(); after these checks the !!
            // below can't fail.
            Preconditions.checkBuilderRequirement(application, Application::class.java)
            Preconditions.checkBuilderRequirement(contextModule, ActivityTracker::class.java)
            // Only the ActivityTracker is handed on; it backs both trackerProvider and
            // contextProvider.
            return AppComponentImpl(contextModule!!)
        }
    }

    companion object {
        @JvmStatic
        fun builder(): AppComponent.Builder = Builder()
    }

    /**
     * Module and factory objects made once per app component and handed to the provider factories
     * below; voteFactory is also read later by each meeting scope.
     */
    private val threadPools = ThreadPools()
    private val engineModule = EngineModule()
    private val supportModule = SupportModule()
    private val serviceSetModule = ServiceSetModule()
    private val webEngineFactory = WebEngineFactory()
    private val voteFactory = VoteFactory()
    private val waitingRoomEngineFactory = WaitingRoomEngineFactory()
    private val contactRepositoryProvider = ContactRepositoryProvider()
    private val callModule = CallModule()

    /**
     * Both providers come from the one tracker; the user and meeting scopes use these two rather
     * than making their own.
     */
    private val trackerProvider = InitializerFactory.create(tracker)
    private val contextProvider = ContextFactory.create(tracker)
    /**
     * App-wide executors, all taken from one ThreadPools and handed only to app-scope engines and
     * services; the user and meeting scopes make theirs from their own holders.
     */
    private val serviceExecutor = IoExecutorFactory.create(threadPools)
    private val workerExecutor = BackgroundExecutorFactory.create(threadPools)
    private val thirdExecutor = CpuExecutorFactory.create(threadPools)
    private val scheduler = RxSchedulerFactory.create(threadPools)

    /**
     * Each store is one object created here when the component is built and handed to a factory
     * for its provider; unlike the engines and services, these are not wrapped in single().
     */
    private val appInfo = ServiceStartFactory.create(AppInfo())
    private val serverInitState = PreferenceStoreFactory.create(ServerInitState())
    private val voteStore = DatabaseFactory.create(VoteStore())
    private val networkState = ConnectionManagerFactory.create(NetworkState())
    private val scanVoteState = CacheFactory.create(ScanVoteState())
    private val permissionDialogState = NetworkClientFactory.create(PermissionDialogState())
    private val riskControlState = LoggerFactory.create(RiskControlState())
    private val booleanFlag = DataComponentFactory.create(BooleanFlag())

    /**
     * Engines go through single(), so every scope that names meetingEngine or mediaEngine shares
     * the first instance made, whichever scope asks first. Property initialisers run in
     * declaration order, so each provider is passed only ones declared above it.
     */
    private val meetingEngine = single(MeetingEngineProviderFactory.create(engineModule, contextProvider, serviceExecutor, workerExecutor))
    private val mediaEngine = single(MediaProviderFactory.create(engineModule, contextProvider, serviceExecutor, workerExecutor))
    private val nativeEventSource = single(ExternalEngineFactory.create(supportModule, contextProvider, serviceExecutor, workerExecutor))
    private val webEngine = single(WebFactory.create(webEngineFactory))
    private val voteEngine = single(VoteFactory2.create(voteFactory))
    // shared by the user WaitingRoomService (which initialises it) and each meeting's waiting room
    private val waitingRoomEngine = single(WaitRoomFactory.create(waitingRoomEngineFactory))
    /**
     * contactEngine is app-wide; each user scope's ContactService wraps this same instance.
     */
    private val contactEngine = single(ContactRepositoryFactory.create(contactRepositoryProvider))
    /**
     * Like the stores, one ContactsInfo made here and not passed through single().
     */
    private val contactsInfo = ContactPresenterFactory.create(ContactsInfo())
    // shared: UnJoinMemberService initialises it, CallService relies on that
    private val callEngine = single(CallManagerFactory.create(callModule))

    /**
     * App-scope services: each single() provider creates its service on its first get(), and the
     * set provider below calls get() on all six.
     */
    private val webService = single(AppServiceFactory.create(contextProvider, serviceExecutor, workerExecutor, webEngine, appInfo, serverInitState, voteStore, networkState, scanVoteState))
    private val permissionDialogService = single(PrimaryTaskFactory.create(serviceExecutor, workerExecutor, trackerProvider, permissionDialogState))
    private val riskDialogService = single(SecondaryTaskFactory.create(serviceExecutor, workerExecutor, trackerProvider, riskControlState))
    private val netInfoService = single(NetworkServiceFactory.create(serviceExecutor, workerExecutor, scheduler, contextProvider, networkState, trackerProvider))
    private val audioFocusService = single(ExecutorMediaAppDataFactory.create(serviceExecutor, workerExecutor, mediaEngine, appInfo))
    private val whiteboardOtaService = single(WhiteboardViewFactory.create(serviceExecutor, workerExecutor, contextProvider, networkState, appInfo))
    /**
     * The set is built inside a Provider lambda, so no service is created until the multi-binding
     * factory asks for it; since each element comes from a single() provider, a repeated get()
     * rebuilds a set of the same six instances.
     */
    private val engineServiceProvider = single(MultiBindingProviderFactory.create(serviceSetModule, serviceExecutor, workerExecutor, thirdExecutor,
        Provider<Set<ManagedService>> {
            setOf(webService.get(), permissionDialogService.get(), riskDialogService.get(), netInfoService.get(),
                audioFocusService.get(), whiteboardOtaService.get())
        }))

    /**
     * Each getter calls get() on every read; which store it returns is given by the provider it
     * reads, e.g. jsonCache returns the ScanVoteState.
     */
    override val jsonCache: ScanVoteState get() = scanVoteState.get()
    override val preferences: VoteStore? get() = voteStore.get()
    override val networkStore: ServerInitState get() = serverInitState.get()
    override val database: BooleanFlag? get() = booleanFlag.get()
    override val dataStore: AppInfo get() = appInfo.get()
    override val dataService: PermissionDialogState get() = permissionDialogState.get()
    /**
     * A new anonymous factory on every read, and each create() builds a fresh UserComponentImpl
     * with its own executors, stores and services; nothing here keeps or reuses an earlier one.
     */
    override val userComponentBuilder: UserComponent.Factory
        get() = object : UserComponent.Factory {
            override fun create(): UserComponent = UserComponentImpl()
        }
    override val contextModule: ActivityTracker? get() = trackerProvider.get()
    /**
     * single() makes this the one app-scope ManagedService; every read returns the same instance.
     */
    override val engineService: ManagedService? get() = engineServiceProvider.get()

    /**
     * MainApplication receives no bindings from this component.
     */
    override fun inject(app: MainApplication) {}

    override fun inject(holder: DispatchingInjectorHolder) {
        // Only MainActivity and WebActivity are keyed here; DispatchingAndroidInjector throws
        // IllegalArgumentException for an instance whose class has no entry, so user and meeting
        // views need the dispatchers their own scopes install.
        HolderInjector.injectAndroidInjector(holder, dispatching(mapOf(
            MainActivity::class.java to MainActivityBuilderProvider(this),
            WebActivity::class.java to WebActivityBuilderProvider(this))))
    }

    override fun inject(module: ContactsPackage) {
        // The package gets the ContactsInfo instance itself, the same one every meeting
        // presenter's contactsInfo provider holds.
        ContactsMembersInjector.injectContactsInfo(module, contactsInfo.get())
    }

    override fun inject(module: ReactModulePackage) {
        // The React module sees the same app-wide meetingEngine instance that user- and
        // meeting-scope services are built with.
        MeetingEngineInjector.injectMeetingEngine(module, meetingEngine.get())
        MeetingEngineInjector.injectEngineHelper(module, nativeEventSource.get())
    }

    override fun inject(module: MeetingReactPackage) {
        MaxMeMembersInjector.injectMeetingEngine(module, meetingEngine.get())
        MaxMeMembersInjector.injectMediaEngine(module, mediaEngine.get())
        // riskControlState is the same store MainActivity's controller receives.
        MaxMeMembersInjector.injectRiskControlState(module, riskControlState.get())
    }

    override fun inject(module: ReportPackage) {
        // Both are passed as instances current at the time of the call, not as providers.
        ReportMembersInjector.injectContextModule(module, trackerProvider.get())
        ReportMembersInjector.injectNetInfo(module, networkState.get())
    }

    override fun inject(module: NetInfoPackage) {
        // Set straight on the property; no members injector is used for this package.
        module.netInfo = networkState.get()
    }

    /**
     * Inner class so its injector can read this component's providers; the lambda receives the
     * activity being injected as it.
     */
    inner class MainActivityBuilderImpl : MainActivitySubcomponent.Builder {
        override fun create(instance: MainActivity): AndroidInjector<MainActivity> = MainActivitySubcomponent {
            MainActivityMembersInjector.injectHelper(it, trackerProvider.get())
            // newInstance takes instances, so the controller is built at injection time with the
            // current store objects and both single() services.
            MainActivityMembersInjector.injectDispatcher(it, ControllerFactory.newInstance(riskControlState.get(),
                scanVoteState.get(), webService.get(), riskDialogService.get()))
        }
    }

    inner class WebActivityBuilderImpl : WebActivitySubcomponent.Builder {
        /**
         * The Provider lambda defers building the WebPresenter until the activity's Lazy is first
         * read, and each WebActivity injection gets its own Lazy.
         */
        override fun create(instance: WebActivity): AndroidInjector<WebActivity> = WebActivitySubcomponent {
            // there is no WebPresenter factory: the presenter is built from its constructor
            injectPresenter(it, Provider { WebPresenter(voteStore.get(), scanVoteState.get(), webService.get()) })
        }
    }

    /**
     * User scope: its own thread-pool holder and executors, and stores made from new objects when
     * the scope is built, so each new user scope starts from a new UserState, WaitRoomInfo and
     * CallLimitStore.
     */
    inner class UserComponentImpl : UserComponent {
        private val threadPoolHolder = ThreadPoolHolder()
        private val serviceModule = ServiceModule()
        private val userState = WaitingRoomStateFactory.create(UserState())
        private val waitRoomInfo = WaitingRoomSessionFactory.create(WaitRoomInfo())
        private val callLimitStore = CallSessionFactory.create(CallLimitStore())
        /**
         * Executors for user-scope services only, all taken from this scope's ThreadPoolHolder.
         */
        private val userServiceExecutor = UserForegroundExecutorFactory.create(threadPoolHolder)
        private val userWorkerExecutor = UserBackgroundExecutorFactory.create(threadPoolHolder)
        private val userThirdExecutor = ScheduledTaskExecutorFactory.create(threadPoolHolder)

        /**
         * User-scope services are single() per UserComponentImpl, so a second user scope gets new
         * services while the engines inside them stay the app-wide instances.
         */
        private val waitingRoomService = single(WaitingRoomServiceFactory.create(contextProvider, userServiceExecutor, userWorkerExecutor, waitingRoomEngine, appInfo, waitRoomInfo, serverInitState))
        private val meetingControlService = single(MeetingControlFactory.create(userServiceExecutor, userWorkerExecutor, contextProvider, trackerProvider, appInfo, networkState, scanVoteState, waitRoomInfo, serverInitState, meetingEngine))
        private val callService = single(CallServiceFactory.create(contextProvider, userServiceExecutor, userWorkerExecutor, callEngine, callLimitStore, userState))
        private val contactService = single(ContactServiceFactory.create(userServiceExecutor, userWorkerExecutor, appInfo, contactEngine, serverInitState))
        /**
         * Same deferred set as in the app scope, here with the four user services.
         */
        private val serviceManager = single(TeamsServiceFactory.create(serviceModule, userServiceExecutor, userWorkerExecutor, userThirdExecutor,
            Provider<Set<ManagedService>> {
                setOf(waitingRoomService.get(), meetingControlService.get(), callService.get(), contactService.get())
            }))

        override fun getUserState(): UserState = userState.get()
        /**
         * Each call returns a new builder, so every meeting gets a fresh scope; dataModule() must
         * be called before build().
         */
        override fun getSessionRepository(): MeetingComponent.Builder = MeetingComponentBuilder()
        /**
         * The same instance for the life of this user scope.
         */
        override fun getServiceManager(): ManagedService = serviceManager.get()
        override fun getRoomComponent(): WaitRoomInfo = waitRoomInfo.get()

        override fun inject(injector: DispatchingInjectorHolder) {
            // Only the waiting-room activity and fragment are keyed here.
            HolderInjector.injectAndroidInjector(injector, dispatching(mapOf(
                WaitingRoomActivity::class.java to WaitingRoomActivityBuilderProvider(this),
                WaitingRoomFragment::class.java to WaitingRoomFragmentBuilderProvider(this))))
        }

        /**
         * A function, not a field: each call makes a new factory provider, so every activity
         * injection wraps its own; typed() only casts the service provider to the type the factory
         * wants.
         */
        private fun waitRoomPresenter() = WaitRoomPresenterFactory.create(waitRoomInfo, nativeEventSource, waitingRoomService.typed())

        inner class WaitingRoomActivityBuilderImpl : WaitingRoomActivitySubcomponent.Builder {
            override fun create(instance: WaitingRoomActivity): AndroidInjector<WaitingRoomActivity> =
                WaitingRoomActivitySubcomponent { injectPresenter(it, waitRoomPresenter()) }
        }

        /**
         * The fragment's presenter gets the same waitingRoomService single() as the activity's
         * factory, so both views of one user scope share a service.
         */
        inner class WaitingRoomFragmentBuilderImpl : WaitingRoomFragmentSubcomponent.Builder {
            override fun create(instance: WaitingRoomFragment): AndroidInjector<WaitingRoomFragment> =
                // there is no WaitRoomPresenterImpl factory: the fragment's presenter is built from its constructor
                WaitingRoomFragmentSubcomponent { injectPresenter(it, Provider { WaitRoomPresenterImpl(contextProvider.get(), waitRoomInfo.get(), appInfo.get(), meetingEngine.get(), waitingRoomService.get()) }) }
        }

        /**
         * Holds the MeetingStateStore until build(); without a dataModule() call, build() fails in
         * checkBuilderRequirement with IllegalStateException.
         */
        inner class MeetingComponentBuilder : MeetingComponent.Builder {
            private var dataModule: MeetingStateStore? = null

            override fun dataModule(dataModule: MeetingStateStore): MeetingComponent.Builder {
                this.dataModule = dataModule
                return this
            }

            override fun build(): MeetingComponent {
                Preconditions.checkBuilderRequirement(dataModule, MeetingStateStore::class.java)
                // Each build() makes a new meeting scope around the given store, with its own
                // thread pools and services.
                return MeetingSubcomponentsImpl(dataModule!!)
            }
        }

        /**
         * Inner to the user scope so its factories can take user-scope providers such as
         * userState, waitRoomInfo, callLimitStore and callService alongside the app-wide ones.
         */
        inner class MeetingSubcomponentsImpl(dataModule: MeetingStateStore) : MeetingComponent {
            private val threadPoolsHolder = ThreadPoolsHolder()
            private val serviceExecutorModule = ServiceExecutorModule()
            private val aggregateInfoModule = AggregateInfoModule()
            /**
             * The only meeting store built from an object passed in, the MeetingStateStore given
             * to the builder; every other meeting store below starts from a new object.
             */
            private val meetingStateStore = MeetingSessionInjector.create(dataModule)
            private val chatRoomStore = MeetingAgendaInjector.create(ChatRoomStore())
            private val recordStatusStore = MeetingChatInjector.create(RecordStatusStore())
            private val audioModeManager = MeetingEventInjector.create(AudioModeManager())
            private val localRecordingStore = MeetingFileInjector.create(LocalRecordingStore())
            private val bannerStore = MeetingLinkInjector.create(BannerStore())
            private val signStateHolder = MeetingMediaInjector.create(SignStateHolder())
            private val screenShareStore = MeetingNoteInjector.create(ScreenShareStore())
            private val localMediaState = MeetingParticipantInjector.create(LocalMediaState())
            private val desktopShareStore = MeetingPollInjector.create(DesktopShareStore())
            private val meetingToolbarState = MeetingRecordInjector.create(MeetingToolbarState())
            private val meetingViewState = MeetingRoomInjector.create(MeetingViewState())
            private val voteState = MeetingSettingsInjector.create(VoteState())
            private val sessionMemberStore = MeetingStateInjector.create(SessionMemberStore())
            private val dialogStore = MeetingTaskInjector.create(DialogStore())
            private val flagState = MeetingVoteInjector.create(FlagState())
            /**
             * Meeting executors come from this scope's ThreadPoolsHolder; timerExecutor reads the
             * holder's workerExecutor property on each get(), with no factory or caching around
             * it, and only the meeting waiting-room service receives it.
             */
            private val mainExecutor = MeetingForegroundExecutorFactory.create(threadPoolsHolder)
            private val meetingWorkerExecutor = MeetingBackgroundExecutorFactory.create(threadPoolsHolder)
            private val timerExecutor = Provider { threadPoolsHolder.workerExecutor }
            /**
             * Meeting-scoped singles, unlike the app-wide engines used beside them;
             * voteWebViewProvider is built from the app component's voteFactory.
             */
            private val aggregateInfoEngine = single(MeetingAggregateInfoFactory.create(aggregateInfoModule))
            private val voteWebViewProvider = single(VoteSettingsFactory.create(voteFactory))

            /**
             * Meeting services, each made once per meeting scope; several take user-scope
             * waitRoomInfo or userState, and unJoinMemberService also takes the app-wide
             * callEngine.
             */
            private val keepAliveService = single(ContextExecutorPolicyFactory.create(contextProvider, mainExecutor, meetingWorkerExecutor, trackerProvider, meetingStateStore, localMediaState, meetingViewState))
            private val desktopPublishService = single(ExecutorMediaContextFactory.create(mainExecutor, meetingWorkerExecutor, mediaEngine, contextProvider))
            private val desktopSubscribeService = single(ExecutorMediaDataFactory.create(mainExecutor, meetingWorkerExecutor, mediaEngine, screenShareStore, meetingStateStore))
            private val aggregateInfoService = single(AggregateInfoFactory.create(mainExecutor, meetingWorkerExecutor, appInfo, meetingStateStore, serverInitState, signStateHolder, bannerStore, waitRoomInfo, voteState, aggregateInfoEngine))
            /**
             * meetingStateService gets the desktop subscribe and publish service providers through
             * typed(), so it and the set below refer to the same two instances.
             */
            private val meetingStateService = single(MeetingEngineFactory.create(mainExecutor, meetingWorkerExecutor, contextProvider, mediaEngine, meetingEngine, meetingStateStore, screenShareStore,
                desktopSubscribeService.typed(), desktopPublishService.typed(), networkState, dialogStore, desktopShareStore, recordStatusStore, localRecordingStore, trackerProvider, bannerStore, meetingViewState))
            private val voteService = single(MeetingVoteFactory.create(mainExecutor, meetingWorkerExecutor, voteEngine, appInfo, serverInitState, voteState, meetingStateStore, meetingEngine))
            private val signService = single(MeetingSessionFactory.create(mainExecutor, meetingWorkerExecutor, contextProvider, appInfo, dialogStore, signStateHolder, networkState, serverInitState, meetingStateStore, trackerProvider))
            private val cloudRecordService = single(MeetingServiceFactory.create(mainExecutor, meetingWorkerExecutor, contextProvider, meetingEngine, meetingStateStore, networkState, dialogStore, trackerProvider))
            private val chatService = single(ChatFactory.create(mainExecutor, meetingWorkerExecutor, chatRoomStore, userState, appInfo))
            private val whiteboardMarkService = single(WhiteboardSyncFactory.create(mainExecutor, meetingWorkerExecutor, meetingEngine, meetingStateStore, screenShareStore, appInfo))
            private val deviceStateService = single(MeetingDeviceFactory.create(contextProvider, mainExecutor, meetingWorkerExecutor, trackerProvider, meetingEngine, mediaEngine, localMediaState, audioModeManager, appInfo, meetingViewState, flagState, dialogStore))
            private val meetingWaitingRoomService = single(MeetingWaitRoomFactory.create(mainExecutor, meetingWorkerExecutor, timerExecutor, contextProvider, waitingRoomEngine, waitRoomInfo, meetingStateStore, networkState, meetingViewState, meetingEngine))
            private val selfConfigService = single(SelfConfigFactory.create(contextProvider, mainExecutor, meetingWorkerExecutor, trackerProvider, localMediaState, meetingEngine, mediaEngine, meetingStateStore, appInfo, permissionDialogState, dialogStore))
            private val memberService = single(MemberSessionFactory.create(mainExecutor, meetingWorkerExecutor, contextProvider, mediaEngine, meetingEngine, meetingStateStore, localMediaState, dialogStore, networkState, trackerProvider, localRecordingStore, voteState, meetingViewState))
            private val unJoinMemberService = single(MemberRosterFactory.create(contextProvider, appInfo, mainExecutor, meetingWorkerExecutor, meetingEngine, callEngine, meetingStateStore, sessionMemberStore, networkState, serverInitState))
            /**
             * The set lists all fifteen meeting services and, as in the other scopes, is built
             * only when the scheduler factory asks for it.
             */
            private val serviceEngine = single(SchedulerSetFactory.create(serviceExecutorModule, mainExecutor, meetingWorkerExecutor,
                Provider<Set<ManagedService>> {
                    setOf(keepAliveService.get(), desktopPublishService.get(), desktopSubscribeService.get(), aggregateInfoService.get(),
                        meetingStateService.get(), voteService.get(), signService.get(), cloudRecordService.get(), chatService.get(),
                        whiteboardMarkService.get(), deviceStateService.get(), meetingWaitingRoomService.get(), selfConfigService.get(),
                        memberService.get(), unJoinMemberService.get())
                }))

            /**
             * Getters return this meeting's instances; go by each return type, not the getter's
             * name, to see which store it gives.
             */
            override fun getNetworkModule(): ChatRoomStore = chatRoomStore.get()
            override fun getLocalDataSource(): SignStateHolder = signStateHolder.get()
            override fun getCache(): MeetingViewState = meetingViewState.get()
            override fun getRepository(): MeetingStateStore = meetingStateStore.get()
            override fun getMeetingDataComponent(): VoteState = voteState.get()
            override fun getSharedStore(): DialogStore = dialogStore.get()
            override fun getServiceEngine(): ManagedService = serviceEngine.get()

            override fun inject(holder: DispatchingInjectorHolder) {
                // Thirteen view classes are keyed to this meeting scope; a view injected through
                // another meeting's holder would get that meeting's stores and services.
                HolderInjector.injectAndroidInjector(holder, dispatching(mapOf(
                    MeetingActivity::class.java to MeetingActivityBuilderProvider(this),
                    MemberListFragment::class.java to MemberListBuilderProvider(this),
                    VoiceModeFragment::class.java to VoiceModeBuilderProvider(this),
                    VoteFragment::class.java to VoteBuilderProvider(this),
                    DesktopSubscribeFragment::class.java to DesktopSubscribeBuilderProvider(this),
                    MemberSearchFragment::class.java to MeetingPanelBuilderProvider(this),
                    ContactListFragment::class.java to MeetingViewBuilderProvider(this),
                    WhiteboardFragment::class.java to MeetingScreenBuilderProvider(this),
                    VideoFragment::class.java to MeetingPageBuilderProvider(this),
                    SelectedMemberListFragment::class.java to MemberListPbBuilderProvider(this),
                    HostOperationFragment::class.java to MeetingDialogBuilderProvider(this),
                    DesktopPublishFragment::class.java to MeetingOverlayBuilderProvider(this),
                    ChatViewFragment::class.java to MeetingWidgetBuilderProvider(this))))
            }

            inner class MeetingActivityBuilderImpl : MeetingActivitySubcomponent.MeetingActivitySubcomponentBuilder {
                override fun create(instance: MeetingActivity): AndroidInjector<MeetingActivity> = MeetingActivitySubcomponent {
                    // Takes providers from all three scopes: riskDialogService is the app-wide
                    // service, userState and waitRoomInfo come from the user scope, and the
                    // meeting stores and typed() services are this meeting's singles.
                    injectPresenter(it, MeetingFactory.create(contextProvider, meetingStateStore, mediaEngine, meetingEngine, voteWebViewProvider,
                        localMediaState, meetingToolbarState, meetingStateService.typed(), selfConfigService.typed(), deviceStateService.typed(),
                        meetingWaitingRoomService.typed(), voteService.typed(), screenShareStore, desktopShareStore, meetingViewState, networkState,
                        recordStatusStore, localRecordingStore, chatRoomStore, appInfo, cloudRecordService.typed(), riskControlState,
                        riskDialogService.typed(), userState, sessionMemberStore, audioModeManager, contactsInfo, permissionDialogState,
                        waitRoomInfo, voteState, bannerStore, serverInitState))
                    // Besides the presenter, the activity gets the current AppInfo and this
                    // meeting's MeetingStateStore instances directly.
                    MeetingActivityInjector.injectUserDataStore(it, appInfo.get())
                    MeetingActivityInjector.injectMeetingRepository(it, meetingStateStore.get())
                }
            }

            inner class MemberListBuilderImpl : MemberListSubcomponent.MemberListSubcomponentBuilder {
                override fun create(instance: MemberListFragment): AndroidInjector<MemberListFragment> = MemberListSubcomponent {
                    // Mixes user-scope callService with this meeting's memberService and
                    // unJoinMemberService, so the member list reaches both scopes.
                    injectPresenter(it, MemberListPresenterFactory.create(contextProvider, meetingEngine, mediaEngine, meetingStateStore,
                        localMediaState, meetingViewState, appInfo, networkState, screenShareStore, permissionDialogState, sessionMemberStore,
                        networkState, contactsInfo, waitRoomInfo, booleanFlag, meetingStateService.typed(), memberService.typed(),
                        callService.typed(), unJoinMemberService.typed(), meetingWaitingRoomService.typed()))
                }
            }

            inner class VoiceModeBuilderImpl : VoiceModeSubcomponent.VoiceModeSubcomponentBuilder {
                override fun create(instance: VoiceModeFragment): AndroidInjector<VoiceModeFragment> = VoiceModeSubcomponent {
                    // All stores and engines here are shared with the MeetingActivity presenter of
                    // the same meeting.
                    injectPresenter(it, VoiceModePresenterFactory.create(contextProvider, meetingViewState, localMediaState, meetingStateStore,
                        appInfo, permissionDialogState, screenShareStore, meetingEngine, meetingToolbarState, audioModeManager, mediaEngine))
                }
            }

            inner class VoteBuilderImpl : VoteSubcomponent.VoteSubcomponentBuilder {
                override fun create(instance: VoteFragment): AndroidInjector<VoteFragment> = VoteSubcomponent {
                    // Gets the same VoteState object and voteWebViewProvider instance as the
                    // MeetingActivity presenter of this meeting.
                    injectPresenter(it, VotePresenterFactory.create(meetingViewState, meetingStateStore, voteState, voteWebViewProvider,
                        voteService.typed()))
                }
            }

            inner class DesktopSubscribeBuilderImpl : DesktopSubscribeSubcomponent.DesktopSubscribeSubcomponentBuilder {
                override fun create(instance: DesktopSubscribeFragment): AndroidInjector<DesktopSubscribeFragment> = DesktopSubscribeSubcomponent {
                    // userState comes from the user scope, so it is the same object in every
                    // meeting of one user.
                    injectPresenter(it, DesktopSubscribeFactory.create(contextProvider, screenShareStore, meetingStateStore, mediaEngine,
                        dialogStore, meetingToolbarState, networkState, meetingEngine, userState))
                }
            }

            inner class MeetingPanelBuilderImpl : MemberSearchSubcomponent.MemberSearchSubcomponentBuilder {
                override fun create(instance: MemberSearchFragment): AndroidInjector<MemberSearchFragment> = MemberSearchSubcomponent {
                    // callLimitStore and callService come from the user scope, so search sees the
                    // same CallLimitStore and CallService in every meeting of one user;
                    // contactService is user-scoped too.
                    injectPresenter(it, MeetingPanelFactory.create(contextProvider, meetingViewState, sessionMemberStore, meetingStateStore,
                        contactsInfo, networkState, callLimitStore, callService.typed(), contactService.typed()))
                }
            }

            inner class MeetingViewBuilderImpl : MemberSubcomponent.MemberSubcomponentBuilder {
                override fun create(instance: ContactListFragment): AndroidInjector<ContactListFragment> = MemberSubcomponent {
                    // Same user-scope callLimitStore and callService as the member search
                    // presenter.
                    injectPresenter(it, MeetingViewFactory.create(contextProvider, meetingViewState, sessionMemberStore, contactsInfo,
                        networkState, meetingStateStore, callLimitStore, callService.typed()))
                }
            }

            inner class MeetingScreenBuilderImpl : WhiteboardSubcomponent.WhiteboardSubcomponentBuilder {
                override fun create(instance: WhiteboardFragment): AndroidInjector<WhiteboardFragment> = WhiteboardSubcomponent {
                    // whiteboardMarkService is this meeting's single; userState is the user
                    // scope's.
                    injectPresenter(it, ScreenStateFactory.create(contextProvider, meetingStateStore, meetingToolbarState, screenShareStore,
                        mediaEngine, networkState, userState, appInfo, whiteboardMarkService.typed()))
                }
            }

            inner class MeetingPageBuilderImpl : VideoSubcomponent.VideoSubcomponentBuilder {
                override fun create(instance: VideoFragment): AndroidInjector<VideoFragment> = VideoSubcomponent {
                    // Takes only providers of this meeting's stores plus the app-wide mediaEngine
                    // and appInfo.
                    injectPresenter(it, MeetingStateFactory.create(mediaEngine, meetingStateStore, meetingToolbarState, audioModeManager, appInfo))
                }
            }

            inner class MemberListPbBuilderImpl : SelectedMemberListSubcomponent.SelectedMemberListSubcomponentBuilder {
                override fun create(instance: SelectedMemberListFragment): AndroidInjector<SelectedMemberListFragment> = SelectedMemberListSubcomponent {
                    // Needs only two stores, both from this meeting.
                    injectPresenter(it, MemberStateFactory.create(meetingViewState, sessionMemberStore))
                }
            }

            inner class MeetingDialogBuilderImpl : HostOperationSubcomponent.HostOperationSubcomponentBuilder {
                override fun create(instance: HostOperationFragment): AndroidInjector<HostOperationFragment> = HostOperationSubcomponent {
                    // Takes meetingStateService and meetingWaitingRoomService through typed(), the
                    // same instances held in this meeting's service set.
                    injectPresenter(it, HostOperationPresenterFactory.create(contextProvider, meetingStateStore, networkState, booleanFlag,
                        meetingStateService.typed(), meetingWaitingRoomService.typed(), mediaEngine, meetingViewState))
                }
            }

            inner class MeetingOverlayBuilderImpl : DesktopPublishSubcomponent.DesktopPublishSubcomponentBuilder {
                override fun create(instance: DesktopPublishFragment): AndroidInjector<DesktopPublishFragment> = DesktopPublishSubcomponent {
                    // Built from the toolbar state and meetingStateService only.
                    injectPresenter(it, SubscribeViewFactory.create(meetingToolbarState, meetingStateService.typed()))
                }
            }

            inner class MeetingWidgetBuilderImpl : ChatViewSubcomponent.ChatViewSubcomponentBuilder {
                override fun create(instance: ChatViewFragment): AndroidInjector<ChatViewFragment> = ChatViewSubcomponent {
                    // The chat presenter shares chatService and chatRoomStore with this meeting's
                    // service set and getNetworkModule().
                    injectPresenter(it, ChatPresenterFactory.create(meetingViewState, chatService.typed(), chatRoomStore, networkState))
                }
            }
        }
    }
}

/** One instance per scope, made on the first get(). */
@Suppress("UNCHECKED_CAST")
private fun <T> single(factory: Provider<out T>): Provider<T> = DoubleCheck.provider(factory as Provider<T>)

/** The same provider, seen under an interface its instances implement. */
@Suppress("UNCHECKED_CAST")
private fun <T> Provider<out T>.typed(): Provider<T> = this as Provider<T>

/**
 * The empty second map is the string-keyed one, so lookup is by class alone; the unchecked cast
 * means each provider must yield an AndroidInjector.Factory for its class, and a mismatch shows
 * only when a view of that class is injected.
 */
@Suppress("UNCHECKED_CAST")
private fun dispatching(factories: Map<Class<*>, Provider<*>>): DispatchingAndroidInjector<Any> =
    DispatchingAndroidInjector_Factory.newInstance(factories as Map<Class<*>, Provider<AndroidInjector.Factory<*>>>, emptyMap())

/** The presenter is built on the view's first get(), then kept by it. */
@Suppress("UNCHECKED_CAST")
private fun injectPresenter(activity: BaseActivity<*>, presenter: Provider<out Presenter<*>>) =
    ViewModelInjector.injectProvider(activity as BaseActivity<BaseView>, DoubleCheck.lazy(presenter as Provider<Presenter<BaseView>>))

/**
 * Same as the activity overload but through PresenterInjector; each call wraps the provider in a
 * new Lazy, so the presenter it builds is held for the one fragment being injected.
 */
@Suppress("UNCHECKED_CAST")
private fun injectPresenter(fragment: BaseFragment<*>, presenter: Provider<out Presenter<*>>) =
    PresenterInjector.injectProvider(fragment as BaseFragment<BaseView>, DoubleCheck.lazy(presenter as Provider<Presenter<BaseView>>))
