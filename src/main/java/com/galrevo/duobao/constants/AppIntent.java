/*
 * Static factory methods that each build a new explicit Intent naming one activity class of the
 * app, keeping the mapping from method to activity class in one place. Every method takes only a
 * Context and sets only the component, with no extras, flags, action or data; callers attach
 * whatever the target reads and then pass the result to startActivity or startActivityForResult.
 * The Context only supplies the package name for the ComponentName, so the returned Intent keeps
 * no reference to it.
 */
package com.galrevo.duobao.constants;

import android.content.Context;
import android.content.Intent;

import com.galrevo.duobao.MainActivity;
import com.galrevo.duobao.activity.InnerWebActivity;
import com.galrevo.duobao.activity.LoginActivity;
import com.galrevo.duobao.activity.SlideActivity;
import com.galrevo.duobao.activity.bask.BaskCommentActivity;
import com.galrevo.duobao.activity.bask.BaskDetailsActivity;
import com.galrevo.duobao.activity.bask.BaskListActivity;
import com.galrevo.duobao.activity.home.ClassifyActivity;
import com.galrevo.duobao.activity.home.ClassifyListActivity;
import com.galrevo.duobao.activity.home.NewRedEnvelopeActivity;
import com.galrevo.duobao.activity.home.QuestionActivity;
import com.galrevo.duobao.activity.home.RecruitApprenticeActivity;
import com.galrevo.duobao.activity.home.SearchActivity;
import com.galrevo.duobao.activity.home.SearchResultListActivity;
import com.galrevo.duobao.activity.order.OrderActivity;
import com.galrevo.duobao.activity.order.OrderResultActivity;
import com.galrevo.duobao.activity.room.AddRoomBeanActivity;
import com.galrevo.duobao.activity.room.CreateRoomSuccessActivity;
import com.galrevo.duobao.activity.room.FindActivity;
import com.galrevo.duobao.activity.room.RoomActivity;
import com.galrevo.duobao.activity.room.RoomBeanDetailActivity;
import com.galrevo.duobao.activity.room.RoomCanAddBeanDetailActivity;
import com.galrevo.duobao.activity.room.RoomContentActivity;
import com.galrevo.duobao.activity.room.RoomCreateActivity;
import com.galrevo.duobao.activity.room.UpdataCommandActivity;
import com.galrevo.duobao.activity.shop.BeforeActivity;
import com.galrevo.duobao.activity.shop.CountActivity;
import com.galrevo.duobao.activity.shop.ShopDetailsActivity;
import com.galrevo.duobao.activity.user.AddWishActivity;
import com.galrevo.duobao.activity.user.AddressManagerActivity;
import com.galrevo.duobao.activity.user.AddressManagerInfoActivity;
import com.galrevo.duobao.activity.user.ChooseAddressActivity;
import com.galrevo.duobao.activity.user.ExchangeRedPaketActivity;
import com.galrevo.duobao.activity.user.FindPwd1Activity;
import com.galrevo.duobao.activity.user.FindPwd2Activity;
import com.galrevo.duobao.activity.user.FindPwd3Activity;
import com.galrevo.duobao.activity.user.GeneralizeActivity;
import com.galrevo.duobao.activity.user.GeneralizeShareActivity;
import com.galrevo.duobao.activity.user.GiveSuggestionActivity;
import com.galrevo.duobao.activity.user.IndianaDetailsActivity;
import com.galrevo.duobao.activity.user.IndianaNumberActivity;
import com.galrevo.duobao.activity.user.IndianaRecordActivity;
import com.galrevo.duobao.activity.user.ModifyNickNameActivity;
import com.galrevo.duobao.activity.user.ModifyPhoneNumberActivity;
import com.galrevo.duobao.activity.user.MyBaskListActivity;
import com.galrevo.duobao.activity.user.MyExchaneActivity;
import com.galrevo.duobao.activity.user.MyIncomeActivity;
import com.galrevo.duobao.activity.user.MyRedPacketActivity;
import com.galrevo.duobao.activity.user.MyScoreActivity;
import com.galrevo.duobao.activity.user.PersonalInfoActivity;
import com.galrevo.duobao.activity.user.RechargeActivity;
import com.galrevo.duobao.activity.user.RechargeRecordActivity;
import com.galrevo.duobao.activity.user.RegActivity;
import com.galrevo.duobao.activity.user.RegPhoneActivity;
import com.galrevo.duobao.activity.user.ScoreExchangActivity;
import com.galrevo.duobao.activity.user.SetItemActivity;
import com.galrevo.duobao.activity.user.SubmitBaskActivity;
import com.galrevo.duobao.activity.user.UserCenterActivity;
import com.galrevo.duobao.activity.user.WinningDetailActivity;
import com.galrevo.duobao.activity.user.WinningInfoGameActivity;
import com.galrevo.duobao.activity.user.WinningInfoMobileActivity;
import com.galrevo.duobao.activity.user.WinningRecordActivity;
import com.galrevo.duobao.activity.user.WishListActivity;
import com.galrevo.duobao.widget.scrollimgiew.ScrollImgActivity;

/**
 * Intent常量
 *
 * <ul>
 * <li>{@link #getMainActivity(Context)}</li>
 * </ul>
 *
 */
public class AppIntent {
    /**
     * No flags are set here, so any task or back-stack behaviour comes from the caller's flags or
     * the manifest entry.
     */
    public static Intent getMainActivity(Context mContext) {
        return new Intent(mContext, MainActivity.class);
    }

    /**
     * Returns a new Intent on every call, so extras added by one caller never reach another
     * caller's intent.
     */
    public static Intent getSlideActivity(Context mContext) {
        return new Intent(mContext, SlideActivity.class);
    }

    /**
     * A null Context fails inside the Intent constructor when it asks for the package name.
     */
    public static Intent getLoginActivity(Context mContext) {
        return new Intent(mContext, LoginActivity.class);
    }

    /**
     * Carries no extras; whatever the target reads must be added before starting it.
     */
    public static Intent getSearchActivity(Context mContext) {
        return new Intent(mContext, SearchActivity.class);
    }

    /**
     * Component only, with no action or data URI.
     */
    public static Intent getSearchResultListActivity(Context mContext) {
        return new Intent(mContext, SearchResultListActivity.class);
    }

    /**
     * The Intent is explicit, so it is delivered to this class without intent-filter matching.
     */
    public static Intent getClassifyActivity(Context mContext) {
        return new Intent(mContext, ClassifyActivity.class);
    }

    /**
     * Starting it throws ActivityNotFoundException if the target class is missing from the
     * manifest.
     */
    public static Intent getClassifyListActivity(Context mContext) {
        return new Intent(mContext, ClassifyListActivity.class);
    }

    /**
     * Works with startActivity or startActivityForResult alike; the factory adds nothing that
     * either one needs.
     */
    public static Intent getBaskListActivity(Context mContext) {
        return new Intent(mContext, BaskListActivity.class);
    }

    /**
     * Holds no reference to mContext, so passing an Activity here cannot keep that Activity alive.
     */
    public static Intent getBaskDetailsActivity(Context mContext) {
        return new Intent(mContext, BaskDetailsActivity.class);
    }

    /**
     * From a non-Activity Context, add FLAG_ACTIVITY_NEW_TASK before starting, as Android
     * requires.
     */
    public static Intent getFindActivity(Context mContext) {
        return new Intent(mContext, FindActivity.class);
    }

    /**
     * Component only; categories and data stay empty.
     */
    public static Intent getSetItemActivity(Context mContext) {
        return new Intent(mContext, SetItemActivity.class);
    }

    /**
     * Callers may add extras or flags freely, since the Intent is theirs to change.
     */
    public static Intent getPersonalInfoActivity(Context mContext) {
        return new Intent(mContext, PersonalInfoActivity.class);
    }

    /**
     * Extras are empty, so target code reading an extra gets null or its default unless the caller
     * sets it.
     */
    public static Intent getQuestionActivity(Context mContext) {
        return new Intent(mContext, QuestionActivity.class);
    }

    /**
     * Explicit target; the package name comes from mContext.getPackageName().
     */
    public static Intent getShopDetailsActivity(Context mContext) {
        return new Intent(mContext, ShopDetailsActivity.class);
    }

    /**
     * Nothing beyond the component is set, so the caller supplies any data the target needs.
     */
    public static Intent getInnerWebActivity(Context mContext) {
        return new Intent(mContext, InnerWebActivity.class);
    }

    /**
     * Each call allocates a fresh Intent; results are neither cached nor shared.
     */
    public static Intent getModifyNickNameActivity(Context mContext) {
        return new Intent(mContext, ModifyNickNameActivity.class);
    }

    /**
     * No request code lives here; callers choose one if they start it for a result.
     */
    public static Intent getModifyPhoneNumberActivity(Context mContext) {
        return new Intent(mContext, ModifyPhoneNumberActivity.class);
    }

    /**
     * Targets AddressManagerActivity; the Info variant below is a separate class.
     */
    public static Intent getAddressManagerActivity(Context mContext) {
        return new Intent(mContext, AddressManagerActivity.class);
    }

    /**
     * Separate from getAddressManagerActivity; each method targets its own class.
     */
    public static Intent getAddressManagerInfoActivity(Context mContext) {
        return new Intent(mContext, AddressManagerInfoActivity.class);
    }

    /**
     * Separate from getRegActivity; each factory names one class.
     */
    public static Intent getRegPhoneActivity(Context mContext) {
        return new Intent(mContext, RegPhoneActivity.class);
    }

    /**
     * Targets RegActivity, distinct from the RegPhoneActivity intent above.
     */
    public static Intent getRegActivity(Context mContext) {
        return new Intent(mContext, RegActivity.class);
    }

    /**
     * The three FindPwd factories each return an independent intent; none passes state to the
     * next, so callers carry any state in extras.
     */
    public static Intent getFindPwd1Activity(Context mContext) {
        return new Intent(mContext, FindPwd1Activity.class);
    }

    /**
     * Nothing links this intent to the one from getFindPwd1Activity.
     */
    public static Intent getFindPwd2Activity(Context mContext) {
        return new Intent(mContext, FindPwd2Activity.class);
    }

    /**
     * Likewise independent of the two FindPwd intents before it.
     */
    public static Intent getFindPwd3Activity(Context mContext) {
        return new Intent(mContext, FindPwd3Activity.class);
    }

    /**
     * Bare intent; any identifier the target needs must be added as an extra.
     */
    public static Intent getCountActivity(Context mContext) {
        return new Intent(mContext, CountActivity.class);
    }

    /**
     * Launch mode is left to the manifest, as no flags are set here.
     */
    public static Intent getIndianaRecordActivity(Context mContext) {
        return new Intent(mContext, IndianaRecordActivity.class);
    }

    /**
     * Distinct from getBaskListActivity; this one targets MyBaskListActivity.
     */
    public static Intent getMyBaskListActivity(Context mContext) {
        return new Intent(mContext, MyBaskListActivity.class);
    }

    /**
     * Plain explicit intent with no extras.
     */
    public static Intent getBeforeActivity(Context mContext) {
        return new Intent(mContext, BeforeActivity.class);
    }

    /**
     * The returned Intent has no action, so implicit resolution never applies.
     */
    public static Intent getMyRedPacketActivity(Context mContext) {
        return new Intent(mContext, MyRedPacketActivity.class);
    }

    /**
     * Bare intent; callers add any extras before launching.
     */
    public static Intent getExchangeRedPaketActivity(Context mContext) {
        return new Intent(mContext, ExchangeRedPaketActivity.class);
    }

    /**
     * Separate class from the RechargeActivity intent below.
     */
    public static Intent getRechargeRecordActivity(Context mContext) {
        return new Intent(mContext, RechargeRecordActivity.class);
    }

    /**
     * Nothing is attached here; the caller supplies any input the target reads.
     */
    public static Intent getRechargeActivity(Context mContext) {
        return new Intent(mContext, RechargeActivity.class);
    }

    /**
     * Explicit component only, with no clip data, type or categories.
     */
    public static Intent getOrderActivity(Context mContext) {
        return new Intent(mContext, OrderActivity.class);
    }

    /**
     * Distinct target from getGeneralizeShareActivity further down.
     */
    public static Intent getGeneralizeActivity(Context mContext) {
        return new Intent(mContext, GeneralizeActivity.class);
    }

    /**
     * New explicit intent per call, with no extras.
     */
    public static Intent getWinningRecordActivity(Context mContext) {
        return new Intent(mContext, WinningRecordActivity.class);
    }

    /**
     * The caller adds any key the target reads; none is set here.
     */
    public static Intent getIndianaDetailsActivity(Context mContext) {
        return new Intent(mContext, IndianaDetailsActivity.class);
    }

    /**
     * Component only; the flags stay at their default of zero.
     */
    public static Intent getIndianaNumberActivity(Context mContext) {
        return new Intent(mContext, IndianaNumberActivity.class);
    }

    /**
     * No extras are packed in; the caller adds any the target reads.
     */
    public static Intent getOrderResultActivity(Context mContext) {
        return new Intent(mContext, OrderResultActivity.class);
    }

    /**
     * Independent of the WinningRecord and WinningInfo intents; each names its own class.
     */
    public static Intent getWinningDetailActivity(Context mContext) {
        return new Intent(mContext, WinningDetailActivity.class);
    }

    /**
     * Fresh instance on every call, so the caller can modify it.
     */
    public static Intent getUserCenterActivity(Context mContext) {
        return new Intent(mContext, UserCenterActivity.class);
    }

    /**
     * Targets GeneralizeShareActivity, not GeneralizeActivity.
     */
    public static Intent getGeneralizeShareActivity(Context mContext) {
        return new Intent(mContext, GeneralizeShareActivity.class);
    }

    /**
     * Explicit intent whose flags stay at the default of zero.
     */
    public static Intent getMyIncomeActivity(Context mContext) {
        return new Intent(mContext, MyIncomeActivity.class);
    }

    /**
     * Bare intent; nothing besides the component is set.
     */
    public static Intent getScoreExchangActivity(Context mContext) {
        return new Intent(mContext, ScoreExchangActivity.class);
    }

    /**
     * Separate from getScoreExchangActivity; each names its own class.
     */
    public static Intent getMyExchaneActivity(Context mContext) {
        return new Intent(mContext, MyExchaneActivity.class);
    }

    /**
     * The caller supplies any extras; none are set here.
     */
    public static Intent getSubmitBaskActivity(Context mContext) {
        return new Intent(mContext, SubmitBaskActivity.class);
    }

    /**
     * Can be started for a result, but the factory itself sets no request code.
     */
    public static Intent getChooseAddressActivity(Context mContext) {
        return new Intent(mContext, ChooseAddressActivity.class);
    }

    /**
     * Explicit component, with the package taken from mContext.
     */
    public static Intent getBaskCommentActivity(Context mContext) {
        return new Intent(mContext, BaskCommentActivity.class);
    }

    /**
     * No extras or flags.
     */
    public static Intent getRecruitApprenticeActivity(Context mContext) {
        return new Intent(mContext, RecruitApprenticeActivity.class);
    }

    /**
     * Independent of getScoreExchangActivity; this one targets MyScoreActivity.
     */
    public static Intent getMyScoreActivity(Context mContext) {
        return new Intent(mContext, MyScoreActivity.class);
    }

    /**
     * Bare explicit intent, new on each call.
     */
    public static Intent getNewRedEnvelopeActivity(Context mContext) {
        return new Intent(mContext, NewRedEnvelopeActivity.class);
    }

    /**
     * The target lives in the widget package rather than an activity package, but it is launched
     * the same way and still needs its own manifest entry.
     */
    public static Intent getScrollImgActivity(Context mContext) {
        return new Intent(mContext, ScrollImgActivity.class);
    }

    /**
     * No extras are set.
     */
    public static Intent getGiveSuggestionActivity(Context mContext) {
        return new Intent(mContext, GiveSuggestionActivity.class);
    }

    /**
     * Separate from getAddWishActivity below.
     */
    public static Intent getWishListActivity(Context mContext) {
        return new Intent(mContext, WishListActivity.class);
    }

    /**
     * Component only; the caller adds extras or a request code.
     */
    public static Intent getAddWishActivity(Context mContext) {
        return new Intent(mContext, AddWishActivity.class);
    }

    /**
     * Pairs in name with getWinningInfoGameActivity, but each targets a different class.
     */
    public static Intent getWinningInfoMobileActivity(Context mContext) {
        return new Intent(mContext, WinningInfoMobileActivity.class);
    }

    /**
     * Bare intent; see the Mobile variant above.
     */
    public static Intent getWinningInfoGameActivity(Context mContext) {
        return new Intent(mContext, WinningInfoGameActivity.class);
    }

    /**
     * Explicit intent with no extras.
     */
    public static Intent getRoomActivity(Context mContext) {
        return new Intent(mContext, RoomActivity.class);
    }

    /**
     * Targets RoomCreateActivity, the same class getCreateRoomActivity returns, so the two produce
     * equivalent intents.
     */
    public static Intent getRoomCreateActivity(Context mContext) {
        return new Intent(mContext, RoomCreateActivity.class);
    }

    /**
     * Distinct class from RoomCreateActivity.
     */
    public static Intent getCreateRoomSuccessActivity(Context mContext) {
        return new Intent(mContext, CreateRoomSuccessActivity.class);
    }

    /**
     * No extras; the caller adds whatever the target reads.
     */
    public static Intent getRoomContentActivity(Context mContext) {
        return new Intent(mContext, RoomContentActivity.class);
    }

    /**
     * Bare explicit intent.
     */
    public static Intent getAddRoomBeanActivity(Context mContext) {
        return new Intent(mContext, AddRoomBeanActivity.class);
    }

    /**
     * Equivalent to getRoomCreateActivity: same target class and the same empty extras.
     */
    public static Intent getCreateRoomActivity(Context mContext) {
        return new Intent(mContext, RoomCreateActivity.class);
    }

    /**
     * Distinct target from getRoomCanAddBeanDetailActivity just below.
     */
    public static Intent getRoomBeanDetailActivity(Context mContext) {
        return new Intent(mContext, RoomBeanDetailActivity.class);
    }

    /**
     * Its own class, with no extras set.
     */
    public static Intent getRoomCanAddBeanDetailActivity(Context mContext) {
        return new Intent(mContext, RoomCanAddBeanDetailActivity.class);
    }

    /**
     * Component-only intent, like every other method here.
     */
    public static Intent getUpdataCommandActivity(Context mContext) {
        return new Intent(mContext, UpdataCommandActivity.class);
    }

}
