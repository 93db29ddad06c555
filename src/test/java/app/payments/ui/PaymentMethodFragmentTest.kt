package app.payments.ui

import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.linkitems.Result
import app.payment.usecase.FetchPaymentMethodsUseCase
import backend.BackendState
import backend.StandInBackend
import backend.made
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.main.MainActivityV2Test
import kotlinx.coroutines.runBlocking
import mappers.toModel
import model.PaymentMethod
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The personal account's card list as the rider uses it, on the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class PaymentMethodFragmentTest {
    private val backend = StandInBackend().start()
    private val phone = "79990007711"

    private var mainScreen: org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>? = null

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        mainScreen?.pause()?.stop()?.destroy()
        backend.stop()
    }

    @Test
    fun aTappedCardBecomesTheDefaultAndARemovedOneLeavesTheAccount() {
        backend.startSignedIn(phone)
        backend.state.cards[phone] = mutableListOf(BackendState.Card("51", "**** 0051", true), BackendState.Card("52", "**** 0052", false))
        val fetch = made<FetchPaymentMethodsUseCase>("fetchPaymentMethodsUseCase")
        @Suppress("UNCHECKED_CAST")
        val methods = runBlocking { (fetch.fetchPaymentMethods(null, null, null) as Result.Success<List<PaymentMethod>>).data }
        val account = methods.single { it.owned }.toModel()

        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreen = it }.setup().get()
        val fragment = PaymentMethodFragment.newInstance(account, null)
        screen.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val cards = fragment.requireView().findViewById<RecyclerView>(R.id.cardsList)
        settle { cards.findViewHolderForAdapterPosition(1) != null }

        // The second card's row: tapping it checks it, which makes it the default.
        cards.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle { backend.state.cards[phone]!!.single { it.isDefault }.bindingId == "52" }
        assertEquals("52", backend.state.cards[phone]!!.single { it.isDefault }.bindingId)

        // The list is locked until the cards come back (the checked row shows its checkbox again).
        settle { cards.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<View>(R.id.resId2131362103)?.visibility == View.VISIBLE }

        // The first card's remove icon asks first; "Yes" removes it.
        cards.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.resId2131362105).performClick()
        settle { screen.supportFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") != null }
        val dialog = screen.supportFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG") as DialogFragment
        val yes = arrayListOf<View>().also { dialog.requireDialog().window!!.decorView.findViewsWithText(it, "Yes", View.FIND_VIEWS_WITH_TEXT) }
        yes.first().performClick()
        settle { backend.state.cards[phone]!!.size == 1 }
        assertEquals(listOf("52"), backend.state.cards[phone]!!.map { it.bindingId })
    }
}
