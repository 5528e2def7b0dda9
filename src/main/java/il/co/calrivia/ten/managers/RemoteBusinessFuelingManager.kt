/*
 * Drives a remote business-fueling request from station lookup to the fueling screen.
 * startRemoteBusinessFuelRequestFlow gets a location or none, queries stations and pushes a form;
 * submitting it opens a remote request whose token goes to a countdown dialog that can cancel it.
 * Accept, decline and error results come in through the public onRemoteFuelRequest methods, and
 * each shows a common dialog. Confirming an accepted request runs a biometric check, reads the
 * location, asks for an authorization token and launches FuelingFragment. Every server call is
 * queued on the application's request manager, so each step runs only from the callback of the
 * step before.
 */
package il.co.calrivia.ten.managers

import android.location.Location
import android.os.Bundle

import il.co.calrivia.analytics.AnalyticsManager
import il.co.calrivia.base.BaseApplication
import il.co.calrivia.base.BaseEncryption
import il.co.calrivia.base.PushFragmentOption
import il.co.calrivia.dialog_fragments.BaseDialogFragment
import il.co.calrivia.intefraces.OnServerRequestDoneListener
import il.co.calrivia.managers.BaseLocationManager
import il.co.calrivia.managers.BaseManager
import il.co.calrivia.managers.TimeManager
import il.co.calrivia.server_requests.BaseServerRequest
import il.co.calrivia.server_responses.BaseServerRequestResponse
import il.co.calrivia.ten.TenApplication
import il.co.calrivia.ten.custom_views.FuelingLimitBottomSheet
import il.co.calrivia.ten.data.CommonDialogItem
import il.co.calrivia.ten.dialogs.CommonDialog
import il.co.calrivia.ten.dialogs.RemoteBusinessFuelRequestCountdownDialog
import il.co.calrivia.ten.fragments.FuelingFragment
import il.co.calrivia.ten.fragments.MainFragment
import il.co.calrivia.ten.fragments.RemoteBusinessFuelRequestFragment
import il.co.calrivia.ten.fragments.StationsFragment
import il.co.calrivia.ten.server_request.CancelRemoteFuelingRequest
import il.co.calrivia.ten.server_request.GetRemoteFuelingAuthorizationTokenRequest
import il.co.calrivia.ten.server_request.GetStationsForBusinessRefuelingRemotelyRequest
import il.co.calrivia.ten.server_request.RequestToOpenRemoteRefuelingRequest
import il.co.calrivia.ten.server_request_data.CancelRemoteFuelingData
import il.co.calrivia.ten.server_request_data.GetRemoteFuelingAuthorizationTokenData
import il.co.calrivia.ten.server_request_data.GetStationsForBusinessRefuelingRemotelyRequestData
import il.co.calrivia.ten.server_request_data.RequestToOpenRemoteRefuelingRequestData
import il.co.calrivia.ten.server_response_data.FuelType
import il.co.calrivia.ten.server_response_data.FuelingDevice
import il.co.calrivia.ten.server_response_data.FuelingLimit
import il.co.calrivia.ten.server_response_data.Pump
import il.co.calrivia.ten.server_response_data.Station
import il.co.calrivia.ten.servers_responses.GetRemoteFuelingAuthorizationTokenResponse
import il.co.calrivia.ten.servers_responses.GetStationsForBusinessRefuelingRemotelyResponse
import il.co.calrivia.ten.servers_responses.RequestToOpenRemoteRefuelingResponse
import il.co.calrivia.ten.utils.SingletonHolder

import com.google.android.gms.maps.model.LatLng

import java.io.Serializable

//startRemoteBusinessFuelRequestFlow
//sendGetRemoteFuelingStationsRequest --> response --> pushRemoteBusinessFuelRequestFragment --> activity.pushFragment
//sendOpenRemoteFuelRequest --> response --> showRemoteFuelRequestTimerDialog
//sendCancelRemoteFuelingRequest
//onRemoteFuelRequestAccepted --> showRemoteFuelRequestAcceptedDialog
//sendAgainOpenRemoteBusinessFueling --> openRemoteBusinessFueling
class RemoteBusinessFuelingManager(baseApplication: BaseApplication) : BaseManager(baseApplication) {
    //Companion obj (Singleton)
    companion object : SingletonHolder<RemoteBusinessFuelingManager, BaseApplication>(::RemoteBusinessFuelingManager)

    /**
     * These three fields are written only by onRemoteFuelRequestAccepted and hold the identifiers
     * of the most recently accepted request. They start empty and reset does not clear them.
     */
    var token = ""
    var stationId = ""
    var remoteDeviceId = ""

    /**
     * The body is empty, so token, stationId and remoteDeviceId keep their values across a reset.
     */
    override fun reset() {}

    /**
     * The station form is pushed only from onSuccess. The failure callback below is empty, so a
     * failed lookup shows nothing new from this manager.
     */
    fun startRemoteBusinessFuelRequestFlow() {
        getUserLocationAndFetchRemoteFuelingStations(object : OnServerRequestDoneListener {
            override fun onSuccess(requestName: String?, baseServerRequest: BaseServerRequest?, baseResponse: BaseServerRequestResponse?) {
                // The cast assumes this listener only ever receives a
                // GetStationsForBusinessRefuelingRemotelyResponse; any other type would throw
                // ClassCastException.
                val getStationsForBusinessRefuelingRemotelyResponse = baseResponse as GetStationsForBusinessRefuelingRemotelyResponse

                pushRemoteBusinessFuelRequestFragment(getStationsForBusinessRefuelingRemotelyResponse.stationList)
            }

            override fun onFailure(requestName: String?, baseServerRequest: BaseServerRequest?, serverRequestFailure: BaseServerRequestResponse.ServerRequestFailureResponse?) {

            }
        })
    }

    /**
     * Location is optional for the station query. With GPS available and permission granted, the
     * last known location is used. Otherwise the location-unavailable dialog is shown, and only
     * its skip choice goes on to the request, with no coordinates.
     */
    private fun getUserLocationAndFetchRemoteFuelingStations(onServerRequestDoneListener: OnServerRequestDoneListener) {
        if (app().locationManager.isGpsAvailable && app().locationManager.haveLocationPermissionsGranted()) {
            app().locationManager.getLastKnownLocation(object : BaseLocationManager.OnLocationListener {
                override fun onLocationSuccess(location: Location?) {
                    sendGetRemoteFuelingStationsRequest(onServerRequestDoneListener, location)
                }

                // A failed location read still sends the query, just without coordinates, so a
                // missing fix never blocks the station list.
                override fun onLocationFailure() {
                    sendGetRemoteFuelingStationsRequest(onServerRequestDoneListener, null)
                }
            })
        }

        else {

            //if location is not enabled or the user hasn't approve the location permission
            app().fuelingManager.showLocationUnAvailableDialog(object : CommonDialog.OnCommonDialogClickListener{
                // The blue, white and dismiss choices send no request, so the flow ends here for
                // them.
                override fun onSubmitBlue() {

                }

                override fun onSubmitWhite() {

                }

                override fun onSkip() {
                    //user does not want to approve permission
                    sendGetRemoteFuelingStationsRequest(onServerRequestDoneListener, null)
                }

                override fun onDismiss() {

                }
            })
        }
    }

    private fun sendGetRemoteFuelingStationsRequest(onServerRequestDoneListener: OnServerRequestDoneListener?, location: Location?) {
        // A null location gives null latitude and longitude through the safe calls, so the request
        // data is built with empty coordinates rather than failing.
        val getStationsForBusinessRefuelingRemotelyRequestData = GetStationsForBusinessRefuelingRemotelyRequestData(location?.latitude, location?.longitude)

        val request = GetStationsForBusinessRefuelingRemotelyRequest(getStationsForBusinessRefuelingRemotelyRequestData, onServerRequestDoneListener)

        // The request is queued and runs asynchronously. Its result reaches the listener passed
        // down from startRemoteBusinessFuelRequestFlow.
        app().requestManager.addToRequestQueue(request)
    }

    /**
     * Adapts the station-interaction callbacks of the bottom sheet to OnStationSelected. Only a
     * non-null station reaches the caller, and navigation taps are ignored.
     */
    fun showSelectStationBottomSheet(stationList: List<Station>, onStationSelected: RemoteBusinessFuelRequestFragment.OnStationSelected){
        app().tenDialogManager.showChooseStationBottomSheet(stationList, object :
            StationsFragment.OnStationInteractionListener {
            override fun onShowStation(station: Station?) {
                if(station == null){
                    return
                }
                onStationSelected.onStationSelected(station)
            }
            override fun onNavigateToStation(latLng: LatLng?) {}
        })
    }

    /**
     * Builds the station and plate form. The stations and the plate go in as Bundle arguments, and
     * the submit listener is attached before the push.
     */
    private fun pushRemoteBusinessFuelRequestFragment(stationList: List<Station>) {
        val remoteBusinessFuelRequestFragment = RemoteBusinessFuelRequestFragment()

        val bundle = Bundle()
        // The cast succeeds only if the runtime list class implements Serializable. Otherwise it
        // throws before the fragment is created.
        bundle.putSerializable("key_stations", stationList as Serializable)
        // The plate is read from the current user's fueling device. This chain assumes the user,
        // the device and its info are all loaded.
        bundle.putString("key_license_plate", app().userAccountManager.user.fuelingDevice.fuelingDeviceInfo.carLicensePlate)
        remoteBusinessFuelRequestFragment.arguments = bundle

        // onSubmit receives its own licensePlate, so the request uses the value the fragment
        // returns, not the argument set above.
        remoteBusinessFuelRequestFragment.onSubmitListener = object : RemoteBusinessFuelRequestFragment.OnSubmitListener{
            override fun onSubmit(licensePlate: String, station: Station) {
                sendOpenRemoteFuelRequest(licensePlate, station)
            }
        }

        app().currentActivity.pushFragment(remoteBusinessFuelRequestFragment, PushFragmentOption())
    }

    private fun sendOpenRemoteFuelRequest(licensePlate: String, station: Station) {
        // The station id is sent as its string form, via getIdNumAsString.
        val stationId = station.getIdNumAsString()
        val requestToOpenRemoteRefuelingRequestData = RequestToOpenRemoteRefuelingRequestData(licensePlate, stationId)

        val request = RequestToOpenRemoteRefuelingRequest(requestToOpenRemoteRefuelingRequestData, object : OnServerRequestDoneListener{
            override fun onSuccess(requestName: String?, baseServerRequest: BaseServerRequest?, baseResponse: BaseServerRequestResponse?) {
                val requestToOpenRemoteRefuelingResponse = baseResponse as RequestToOpenRemoteRefuelingResponse

                // This token names the remote request that was just opened. It is carried into the
                // countdown dialog so that a cancel there targets this request.
                val token = requestToOpenRemoteRefuelingResponse.token
                val currentTime = TimeManager.getCurrentTimeWithOffestInMili(app())

                // The expiry is the offset-adjusted current time plus the configured countdown.
                // For example, a now of 1,000,000 ms and a duration of 120,000 ms give an
                // expirationTs of 1,120,000.
                showRemoteFuelRequestTimerDialog(licensePlate, station, token, currentTime + app().generalDeclaration.getBfrCountdownDurationMs())
            }

            // The failure callback is empty, so no countdown dialog appears if the open request
            // fails.
            override fun onFailure(
                requestName: String?,
                baseServerRequest: BaseServerRequest?,
                serverRequestFailure: BaseServerRequestResponse.ServerRequestFailureResponse?
            ) {

            }
        })

        app().requestManager.addToRequestQueue(request)
    }

    /**
     * On cancel, the cancel request is queued without a listener and the main screen is pushed at
     * once, without waiting for the server's answer.
     */
    fun showRemoteFuelRequestTimerDialog(licensePlate: String, station: Station, token: String, expirationTs: Long){
        app().tenDialogManager.showRemoteBusinessFuelRequestCountdownDialog(licensePlate, station, expirationTs, object : RemoteBusinessFuelRequestCountdownDialog.OnCancelRemoteBusinessFuel{
            override fun onCancel() {
                sendCancelRemoteFuelingRequest(token)
                app().tenMainScreenManager.pushMainScreenFragment()
            }
        })
    }

    /**
     * The listener defaults to null. The countdown dialog and the accepted dialog's skip send the
     * cancel and ignore its result. FuelingFragment's cancel passes a listener so that it
     * navigates only after success.
     */
    fun sendCancelRemoteFuelingRequest(token: String, onServerRequestDoneListener: OnServerRequestDoneListener? = null) {
        val cancelRemoteFuelingData = CancelRemoteFuelingData(token)

        val cancelRemoteFuelingRequest = CancelRemoteFuelingRequest(cancelRemoteFuelingData, onServerRequestDoneListener)

        app().requestManager.addToRequestQueue(cancelRemoteFuelingRequest)
    }

    /**
     * Called with the identifiers of an accepted request. It stores them in the fields and then
     * shows the accepted dialog. The blue choice opens fueling with these same values. Skip
     * cancels the request and pops back to MainFragment, which is found by its class simple name.
     */
    fun onRemoteFuelRequestAccepted(token: String, stationId: String, remoteDeviceId: String) {
        this.token = token
        this.stationId = stationId
        this.remoteDeviceId = remoteDeviceId
        showRemoteFuelRequestAcceptedDialog(object : CommonDialog.OnCommonDialogClickListener{
            override fun onSubmitBlue() {
                openRemoteBusinessFueling(token, stationId, remoteDeviceId)
                onDismiss()
            }

            override fun onSubmitWhite() {}

            override fun onSkip() {
                sendCancelRemoteFuelingRequest(token)
                app().currentActivity.popToFragment(MainFragment::class.java.simpleName)
            }

            override fun onDismiss() {

            }
        })
    }

    /**
     * For a declined request, the blue choice opens the contact screen and skip pops back to
     * MainFragment. Unlike the accepted dialog's skip, no cancel request is sent here.
     */
    fun onRemoteFuelRequestDeclined() {
        showRemoteFuelRequestDeclinedDialog(object : CommonDialog.OnCommonDialogClickListener{
            override fun onSubmitBlue() {
                app().sideMenuManager.pushContactFragment(10)
            }

            override fun onSubmitWhite() {}

            override fun onSkip() {
                app().currentActivity.popToFragment(MainFragment::class.java.simpleName)
            }
        })
    }

    /**
     * The replaces array is passed unchanged into the CommonDialogItem of the error dialog.
     */
    fun onRemoteFuelRequestError(replaces: Array<String>) {
        showRemoteFuelRequestErrorDialog(object : CommonDialog.OnCommonDialogClickListener{
            override fun onSubmitBlue() {
                app().sideMenuManager.pushContactFragment(10)
            }

            override fun onSubmitWhite() {}

            override fun onSkip() {
                app().currentActivity.popToFragment(MainFragment::class.java.simpleName)
            }
        }, replaces)
    }

    /**
     * The three dialog helpers differ only in the DialogType they pass. The error helper also
     * carries replaces.
     */
    private fun showRemoteFuelRequestAcceptedDialog(onCommonDialogClickListener: CommonDialog.OnCommonDialogClickListener) {
        val commonDialogItem = CommonDialogItem(CommonDialogItem.DialogType.REMOTE_BUSINESS_FUEL_REQUEST_ACCEPTED)
        app().tenDialogManager.showCommonDialog(commonDialogItem, onCommonDialogClickListener)
    }

    private fun showRemoteFuelRequestDeclinedDialog(onCommonDialogClickListener: CommonDialog.OnCommonDialogClickListener) {
        val commonDialogItem = CommonDialogItem(CommonDialogItem.DialogType.REMOTE_BUSINESS_FUEL_REQUEST_DECLINED)
        app().tenDialogManager.showCommonDialog(commonDialogItem, onCommonDialogClickListener)
    }

    private fun showRemoteFuelRequestErrorDialog(onCommonDialogClickListener: CommonDialog.OnCommonDialogClickListener, replaces: Array<String>) {
        val commonDialogItem = CommonDialogItem(CommonDialogItem.DialogType.REMOTE_BUSINESS_FUEL_REQUEST_ERROR, replaces)
        app().tenDialogManager.showCommonDialog(commonDialogItem, onCommonDialogClickListener)
    }

    /**
     * Gives outside callers access to the private opening path. The caller supplies the
     * identifiers directly instead of the stored fields being used.
     */
    fun sendAgainOpenRemoteBusinessFueling(token: String, stationId: String, remoteDeviceId: String) {
        openRemoteBusinessFueling(token, stationId, remoteDeviceId)
    }

    /**
     * Runs the biometric check with the FUELING entry type, then reads the location, then sends
     * the authorization-token request. A biometric failure does nothing, so the flow stops there.
     */
    private fun openRemoteBusinessFueling(token: String, stationId: String, remoteDeviceId: String) {
        app().biometricManager.startBiometricProcess(object : BiometricManager.OnBiometricChangedListener {
            override fun onSecurityEntry(): BiometricManager.SecurityEntryType? {
                return BiometricManager.SecurityEntryType.FUELING
            }

            override fun onBiometricSuccess(securityTypeEnum: BiometricManager.SecurityTypeEnum?, pinCode: String) {
                app().locationManager.getLastKnownLocation(object : BaseLocationManager.OnLocationListener {
                    override fun onLocationSuccess(location: Location?) {
                        try {
                            val fuelingDeviceId: String = app().userAccountManager.user.fuelingDevice.id
                            // This is the ordinal of the security type as text; ordinal 1 gives
                            // "1". A null type makes the nullable Int print as "null".
                            val authenticationMode: String = securityTypeEnum?.ordinal.toString() + ""

                            // a pin code longer than 4 characters is sent as is, a short one is encrypted
                            var strEncrypted = ""
                            if (pinCode.length > 4) {
                                strEncrypted = pinCode
                            } else {
                                strEncrypted = BaseEncryption.getInstance().encryptAesString(pinCode)
                            }

                            val requestData = GetRemoteFuelingAuthorizationTokenData(stationId, fuelingDeviceId, authenticationMode, strEncrypted, location, token)
                            sendGetRemoteFuelingAuthorizationTokenRequest(requestData, remoteDeviceId)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onLocationFailure() {
                        // A location failure reuses the success path with null, so the token
                        // request still goes out, just without a location.
                        onLocationSuccess(null)
                    }
                })
            }

            override fun onBiometricFailure() {

            }
        })
    }

    /**
     * On success this builds a FuelingFragment wired for remote business fueling. It then launches
     * the fragment together with a pumps-and-prices request for the authorized station.
     */
    internal fun sendGetRemoteFuelingAuthorizationTokenRequest(requestData: GetRemoteFuelingAuthorizationTokenData, remoteDeviceId: String) {
        val getRemoteFuelingAuthorizationTokenRequest: GetRemoteFuelingAuthorizationTokenRequest = GetRemoteFuelingAuthorizationTokenRequest(
            requestData, object : OnServerRequestDoneListener {
                override fun onSuccess(
                    requestName: String?,
                    baseServerRequest: BaseServerRequest?,
                    baseResponse: BaseServerRequestResponse?
                ) {
                    val getRemoteFuelingAuthorizationTokenResponse: GetRemoteFuelingAuthorizationTokenResponse =
                        baseResponse as GetRemoteFuelingAuthorizationTokenResponse

                    // This token comes from the authorization response. It is different from
                    // requestData.token, which still names the original remote request.
                    val token = getRemoteFuelingAuthorizationTokenResponse.token
                    // The station is looked up in the general declarations using the response's
                    // stationId converted to a string.
                    val station = app().generalDeclaration.getStationById(getRemoteFuelingAuthorizationTokenResponse.stationId.toString())

                    val myFuelingFragment = FuelingFragment()
                    myFuelingFragment.onActionSelectedListener = object : FuelingFragment.OnActionSelectedListener {
                        // The fuel request fragment is pushed only when the confirmation dialog is
                        // dismissed, through onDismissListener. The analytics event and the diesel
                        // tag are recorded immediately, before that.
                        override fun onStartFueling(pump: Pump?, fuelingDevice: FuelingDevice?, fuelingLimit: FuelingLimit?, isPrintInvoice: Boolean, isFromPowerCard: Boolean) {
                            val onDismissListener = BaseDialogFragment.OnDismissListener {
                                app().fuelingManager.pushFuelRequestFragment(station, pump, fuelingDevice, fuelingLimit, isPrintInvoice, token, isFromPowerCard, getRemoteFuelingAuthorizationTokenResponse.startFuelingSubtitle, remoteDeviceId, true)
                            }
                            // The fuel type title comes from the response's fuelTypeCode, not from
                            // the selected device. The pump is asserted non-null.
                            app().fuelingManager.showFuelingConfirmationDialog(station.title, pump!!.number, app().generalDeclaration.getFuelTypeById(getRemoteFuelingAuthorizationTokenResponse.fuelTypeCode).title, onDismissListener)

                            app().analyticsManager.logEvent("start_fuel", "user_id", app().userAccountManager.user.userID, AnalyticsManager.EventTypeEnum.FIREBASE, AnalyticsManager.EventTypeEnum.APPS_FLYER, AnalyticsManager.EventTypeEnum.PUSHWOOSH)

                            // The diesel tag is set only when a device is given and its fuel type
                            // is DIESEL.
                            if(fuelingDevice != null && fuelingDevice.fuelType.typeCode == FuelType.FuelTypeEnum.DIESEL){
                                app().analyticsManager.setBooleanTag(TenAnalyticsManager.PushwooshTag.DIESEL_FUEL)
                            }
                        }

                        // The limit and power-card hooks are empty, so those actions do nothing on
                        // this remote path.
                        override fun onLimitFueling(bundle: Bundle?, onLimitFuelingListener: FuelingLimitBottomSheet.OnLimitFuelingListener?) {

                        }

                        override fun onRefreshOpenedPumps(onServerRequestDoneListener: OnServerRequestDoneListener?) {
                            // A refresh queues the same pumps-and-prices request as the initial
                            // launch: same device, station, authorization token and location. This
                            // time it carries the caller's listener.
                            app().requestManager.addToRequestQueue(app().fuelingManager.getGetPumpsAndPricesRequest(requestData.fuelingDeviceId, getRemoteFuelingAuthorizationTokenResponse.stationId, getRemoteFuelingAuthorizationTokenResponse.token, requestData.location, onServerRequestDoneListener))
                        }

                        override fun onShowUsePowerCard(onUsePowerCardResultListener: FuelingFragment.OnUsePowerCardResultListener?) {

                        }
                    }

                    // The station, the user's fueling device and the whole authorization response
                    // are handed to the fragment as Serializable arguments.
                    val argumentsB = Bundle()
                    argumentsB.putSerializable("station", station)
                    argumentsB.putSerializable("fueling_device", app().userAccountManager.user.fuelingDevice)
                    argumentsB.putSerializable("getRemoteFuelingAuthorizationToken", getRemoteFuelingAuthorizationTokenResponse)
                    myFuelingFragment.onRemoteBusinessFuelingListener = object : FuelingFragment.OnRemoteBusinessFuelingListener{
                        override fun onCancel() {
                            // The cancel uses the original request token from requestData. Only a
                            // successful cancel clears the back stack and returns to the main
                            // screen. A failed cancel leaves the fueling fragment in place.
                            app().remoteBusinessFuelingManager.sendCancelRemoteFuelingRequest(requestData.token, object : OnServerRequestDoneListener{
                                override fun onSuccess(
                                    requestName: String,
                                    baseServerRequest: BaseServerRequest,
                                    baseResponse: BaseServerRequestResponse
                                ) {
                                    app().currentActivity.clearAllFragmentsBackStack()
                                    app().tenMainScreenManager.pushMainScreenFragment()
                                }

                                override fun onFailure(
                                    requestName: String,
                                    baseServerRequest: BaseServerRequest,
                                    serverRequestFailure: BaseServerRequestResponse.ServerRequestFailureResponse
                                ) {
                                }

                            })
                        }
                    }
                    myFuelingFragment.arguments = argumentsB

                    // The fragment is launched with a pumps-and-prices request built like the
                    // refresh one, but with no listener.
                    app().currentActivity.launchFragment(myFuelingFragment, PushFragmentOption(true, false, false), app().fuelingManager.getGetPumpsAndPricesRequest(requestData.fuelingDeviceId, getRemoteFuelingAuthorizationTokenResponse.stationId, getRemoteFuelingAuthorizationTokenResponse.token, requestData.location, null))
                }

                // The failure callback is empty, so no fueling screen is launched if authorization
                // fails.
                override fun onFailure(
                    requestName: String?,
                    baseServerRequest: BaseServerRequest?,
                    serverRequestFailure: BaseServerRequestResponse.ServerRequestFailureResponse?
                ) {
                }
            })

        app().requestManager.addToRequestQueue(getRemoteFuelingAuthorizationTokenRequest)
    }

    /**
     * Every collaborator is reached through this cast, so the manager must be built with a
     * TenApplication, or each call here throws ClassCastException.
     */
    fun app(): TenApplication = baseApplication as TenApplication
}
