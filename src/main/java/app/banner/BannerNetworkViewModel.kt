/*
 * Drives one banner through a LiveData state: showBanner loads a banner for an action and moves to
 * Show, clickBanner and closeBanner act only while the state is Show, and hide sets Hide. Each
 * shown, clicked or closed banner id is reported through its own use case.
 */
package app.banner

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.banner2.BannerRefreshUseCase
import app.banner2.BannerUpdateUseCase
import app.banner2.BannerViewUseCase
import app.banner2.GetBannerByActionUseCase
import app.linkitems.Result
import kotlinx.coroutines.launch

class BannerNetworkViewModel(
    private val getBannerUseCase: GetBannerByActionUseCase,
    private val bannerShownUseCase: BannerRefreshUseCase,
    private val bannerClickedUseCase: BannerUpdateUseCase,
    private val bannerClosedUseCase: BannerViewUseCase
) : ViewModel() {

    private val stateMutable = MutableLiveData<BannerState>()
    val state: LiveData<BannerState> = stateMutable

    fun showBanner(action: String) {
        viewModelScope.launch {
            // Any result other than Success is ignored, so the state keeps its previous value.
            when (val result = getBannerUseCase.getBanner(action)) {
                is Result.Success -> {
                    stateMutable.value = BannerState.Show(result.data)
                    bannerShownUseCase.refreshBanner(result.data.bannerId)
                }
                else -> Unit
            }
        }
    }

    fun clickBanner() {
        viewModelScope.launch {
            // The state is read when the coroutine runs, and a click made while the state is not
            // Show reports nothing.
            with (stateMutable.value) {
                when (this) {
                    is BannerState.Show -> {
                        bannerClickedUseCase.updateBanner(content.bannerId)
                    }
                    else -> Unit
                }
            }
        }
    }

    fun closeBanner() {
        viewModelScope.launch {
            with (stateMutable.value) {
                when (this) {
                    is BannerState.Show -> {
                        // The state becomes Close before the view is recorded, so a later close
                        // call finds Close and records nothing more.
                        stateMutable.value = BannerState.Close
                        bannerClosedUseCase.recordBannerView(content.bannerId)
                    }
                    else -> Unit
                }
            }
        }
    }

    fun hide() {
        // postValue can be called from any thread, and Hide is applied later on the main thread.
        stateMutable.postValue(BannerState.Hide)
    }
}
