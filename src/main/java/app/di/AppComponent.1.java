/*
 * Builds the application's dependency graph in the nested AppComponentImpl, which holds over three
 * hundred du.e_2 provider fields. Its constructor calls a fixed series of init methods on the same
 * instance, and each method stores SwitchingProvider objects made from the shared self reference
 * and a numeric id. Some providers pass through du.b_2.c before they are stored and others are
 * stored as they are. A few ids back two fields at once, one raw and one passed through du.b_2.c.
 * Later init methods read fields that earlier ones assign, so the constructor's call sequence is a
 * requirement.
 */
package app.di;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.priravik.core.database.room.AppDatabase;
import com.priravik.core.network.interceptor.impl.request.SigInterceptor;
import com.priravik.priravik.feature.biometrics.BiometricAuthenticator;
import com.priravik.priravik.feature.voip.VoIpInteractorImpl;
import com.priravik.tools.MobileCellHelper;

import usecase.city.SuggestChangeCityUseCase;
import usecase.city.p_2;
import usecase.city.m_2;

import app.countries.r_2;
import app.countries.t_2;

import io.ktor.client.HttpClient;
import java.util.Set;

import app.data.local.OrderDeeplinkRepositoryImpl;
import app.data.local.s0_2;

import app.trips2.a0_2;
import app.trips2.c0_2;
import app.trips2.e0_2;
import app.trips2.h0_2;
import app.trips2.i0_2;
import app.trips2.j0_2;
import app.trips2.o0_2;
import app.trips2.r0_2;
import app.trips2.t0_2;
import app.trips2.v0_2;
import app.trips2.v_2;
import app.trips2.w0;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import pw.n0_2;

import app.payment.usecase.g0_2;
import app.payment.usecase.m0_2;
import app.payment.usecase.q0_2;
import app.payment.usecase.s_2;
import app.payment.usecase.w_2;
import app.analytics.b1_2;
import app.analytics.f3_2;
import app.analytics.v1_2;
import app.analytics.z0_2;

import app.push2.b0_2;
import app.push2.z_2;

import vb.o_2;
import vb.u_2;

/**
 * Several provider fields below share a type: j2.b_2 appears twenty-one times, kl.a_2 five times,
 * and ed.a_2 and n0_2 three times each. A binding is picked by field name, never by type, so
 * swapping two same-typed fields compiles cleanly but wires the wrong object.
 */
public final class AppComponent {

  /**
   * The provider fields are not final because they are assigned in helper methods. Java only
   * allows final fields to be assigned in a constructor or initializer. Each field is null until
   * its init method has run.
   */
  private static final class AppComponentImpl extends app.di.ApplicationComponentImpl {

    /**
     * Declaration order here matches neither the id order nor the order in which the init methods
     * assign the fields, so the place where a field is set can only be found by searching for its
     * name.
     */
    du.e_2<ac.e_2> acEProvider;
    du.e_2<j2.b_2> j2BProvider;
    /**
     * Field-name prefixes do not always match the package of the type. Through the imports, s_2
     * here is app.payment.usecase.s_2 and nqVProvider's v_2 is app.trips2.v_2, so a prefix is no
     * guide to where the type lives.
     */
    du.e_2<s_2> skSProvider;
    du.e_2<nb.i_2> nbIProvider;
    du.e_2<cg.c_2> cgCProvider;
    du.e_2<rb.e_2> rbEProvider;
    du.e_2<kl.a_2> klAProvider;
    du.e_2<vb.g_2> vbGProvider;
    du.e_2<w_2> skWProvider;
    du.e_2<rb.h_2> rbHProvider;
    du.e_2<p_2> dkPProvider;
    du.e_2<nb.e_2> nbEProvider;
    du.e_2<j2.b_2> j2BProvider2;
    du.e_2<ul.a_2> ulAProvider;
    du.e_2<nb.h_2> nbHProvider;
    du.e_2<m_2> dkMProvider;
    du.e_2<xg.b_2> xgBProvider;
    du.e_2<vp.b_2> vpBProvider2;
    du.e_2<vb.h_2> vbHProvider;
    du.e_2<wl.a_2> wlAProvider;
    du.e_2<rb.b_2> rbBProvider;
    du.e_2<pg.a_2> pgAProvider;
    du.e_2<z0_2> tqZ0Provider;
    du.e_2<cc.g_2> ccGProvider;
    du.e_2<j2.b_2> j2BProvider3;
    du.e_2<xl.a_2> xlAProvider;
    du.e_2<nb.b_2> nbBProvider;
    du.e_2<bh.b_2> bhBProvider;
    du.e_2<OrderDeeplinkRepositoryImpl> orderDeeplinkRepositoryImplProvider;
    du.e_2<cc.e_2> ccEProvider;
    du.e_2<vb.i_2> vbIProvider;
    du.e_2<xk.m_2> xkMProvider;
    du.e_2<kq.l_2> kqLProvider;
    du.e_2<zg.a_2> zgAProvider;
    du.e_2<kq.m_2> kqMProvider;
    du.e_2<lc.b_2> lcBProvider;
    du.e_2<j2.b_2> j2BProvider4;
    du.e_2<km.d_2> kmDProvider;
    du.e_2<kq.k_2> kqKProvider;
    du.e_2<q0_2> skQ0Provider;
    du.e_2<sp.c_2> spCProvider;
    du.e_2<wa.d_2> waDProvider;
    du.e_2<vb.j_2> vbJProvider;
    du.e_2<ag.g_2> agGProvider;
    du.e_2<kq.b_2> kqBProvider;
    du.e_2<m0_2> skM0Provider;
    du.e_2<nq.w_2> nqWProvider;
    du.e_2<bb.c_2> bbCProvider;
    du.e_2<j2.b_2> j2BProvider5;
    du.e_2<ag.a_2> agAProvider;
    du.e_2<kq.a_2> kqAProvider;
    du.e_2<vk.f_2> vkFProvider;
    du.e_2<v_2> nqVProvider;
    du.e_2<bb.a_2> bbAProvider;
    du.e_2<vb.k_2> vbKProvider;
    du.e_2<ag.j_2> agJProvider;
    du.e_2<nq.m0_2> nqM0Provider;
    du.e_2<com.priravik.data.repository.settings.impl.j_2> settingsJProvider;
    du.e_2<SuggestChangeCityUseCase> suggestChangeCityUseCaseProvider;
    /**
     * okHttpClientProvider and okHttpClientProvider2 share the type OkHttpClient, and ncBProvider
     * and ncBProvider2 share nc.b_2. So these pairs can also be exchanged with no compile error.
     */
    du.e_2<OkHttpClient> okHttpClientProvider;
    du.e_2<j2.b_2> j2BProvider6;
    du.e_2<ag.b_2> agBProvider;
    du.e_2<j0_2> nqJ0Provider;
    du.e_2<bl.k_2> blKProvider;
    du.e_2<kr.a_2> krAProvider;
    du.e_2<OkHttpClient> okHttpClientProvider2;
    du.e_2<vb.l_2> vbLProvider;
    du.e_2<ag.h_2> agHProvider;
    du.e_2<r0_2> nqR0Provider;
    du.e_2<eg.d_2> egDProvider;
    du.e_2<cc.a_2> ccAProvider;
    du.e_2<xa.a_2> xaAProvider;
    du.e_2<j2.b_2> j2BProvider7;
    du.e_2<ag.d_2> agDProvider;
    du.e_2<nq.q0_2> nqQ0Provider;
    du.e_2<ek.k_2> ekKProvider;
    du.e_2<pf.e_2> pfEProvider;
    du.e_2<bb.d_2> bbDProvider;
    du.e_2<vb.m_2> vbMProvider;
    du.e_2<ag.f_2> agFProvider;
    /**
     * Through the import, s0_2 here is app.data.local.s0_2, while nqS0Provider below spells out
     * nq.s0_2. The two are different types even though their simple names match.
     */
    du.e_2<s0_2> kqS0Provider;
    du.e_2<r_2> ekRProvider;
    du.e_2<kh.d_2> khDProvider;
    du.e_2<bb.b_2> bbBProvider;
    du.e_2<j2.b_2> j2BProvider8;
    du.e_2<com.priravik.core.stringmanager.remote.impl.f_2> stringManagerFProvider;
    du.e_2<kq.r0_2> kqR0Provider;
    du.e_2<t_2> ekTProvider;
    du.e_2<f3_2> tqF3Provider;
    du.e_2<db.b_2> dbBProvider;
    du.e_2<vb.n_2> vbNProvider;
    du.e_2<rd.d_2> rdDProvider;
    du.e_2<kq.h_2> kqHProvider;
    du.e_2<ek.g_2> ekGProvider;
    du.e_2<qp.a_2> qpAProvider;
    du.e_2<kl.a_2> klAProvider2;
    du.e_2<j2.b_2> j2BProvider9;
    du.e_2<wc.b_2> wcBProvider;
    du.e_2<kq.g_2> kqGProvider;
    du.e_2<nq.b_2> nqBProvider;
    du.e_2<rh.d_2> rhDProvider;
    du.e_2<nl.a_2> nlAProvider;
    /**
     * o_2 reaches vb.o_2 through an import, while most other vb fields spell out the package. Both
     * forms point into the same vb package.
     */
    du.e_2<o_2> vbOProvider;
    du.e_2<wc.e_2> wcEProvider;
    du.e_2<mf.c_2> mfCProvider;
    du.e_2<nq.a_2> nqAProvider;
    du.e_2<qh.c_2> qhCProvider;
    du.e_2<kl.a_2> klAProvider3;
    du.e_2<j2.b_2> j2BProvider10;
    du.e_2<wc.c_2> wcCProvider;
    du.e_2<rb.g_2> rbGProvider;
    du.e_2<no.c_2> noCProvider;
    du.e_2<BiometricAuthenticator> biometricAuthenticatorProvider;
    du.e_2<vq.c_2> vqCProvider;
    du.e_2<vb.p_2> vbPProvider;
    du.e_2<ag.k_2> agKProvider;
    du.e_2<nb.g_2> nbGProvider;
    du.e_2<sk.k_2> skKProvider;
    du.e_2<b1_2> tqB1Provider;
    du.e_2<io.a_2> ioAProvider;
    du.e_2<j2.b_2> j2BProvider11;
    du.e_2<ag.i_2> agIProvider;
    du.e_2<com.priravik.data.repository.settings.impl.c_2> settingsCProvider;
    du.e_2<uo.b_2> uoBProvider;
    du.e_2<tf.h_2> tfHProvider;
    /**
     * This field provides a whole Set of OkHttp interceptors rather than a single one, so the
     * set's members all come through it together.
     */
    du.e_2<Set<Interceptor>> interceptorsProvider;
    du.e_2<vb.q_2> vbQProvider;
    du.e_2<rb.j_2> rbJProvider;
    du.e_2<vk.h_2> vkHProvider;
    du.e_2<fp.b_2> fpBProvider;
    du.e_2<v1_2> tqV1Provider;
    du.e_2<kc.a_2> kcAProvider;
    du.e_2<j2.b_2> j2BProvider12;
    du.e_2<nb.j_2> nbJProvider;
    du.e_2<nq.s0_2> nqS0Provider;
    du.e_2<uk.m_2> ukMProvider;
    du.e_2<ir.b_2> irBProvider;
    du.e_2<nc.b_2> ncBProvider;
    du.e_2<vb.r_2> vbRProvider;
    du.e_2<q5.a_2> q5AProvider;
    du.e_2<ep.a_2> epAProvider;
    du.e_2<uo.a_2> uoAProvider;
    du.e_2<ir.a_2> irAProvider;
    du.e_2<nc.a_2> ncAProvider;
    du.e_2<j2.b_2> j2BProvider13;
    du.e_2<tm.c_2> tmCProvider;
    du.e_2<uk.g_2> ukGProvider;
    du.e_2<fh.a_2> fhAProvider;
    du.e_2<lg.d_2> lgDProvider;
    du.e_2<HttpClient> httpClientProvider;
    du.e_2<vb.s_2> vbSProvider;
    du.e_2<rb.d_2> rbDProvider;
    du.e_2<dp.j_2> dpJProvider;
    du.e_2<gh.a_2> ghAProvider;
    du.e_2<wf.e_2> wfEProvider;
    du.e_2<tc.a_2> tcAProvider;
    du.e_2<j2.b_2> j2BProvider14;
    du.e_2<nb.d_2> nbDProvider;
    du.e_2<t0_2> nqT0Provider;
    /**
     * Bare b0_2 is app.push2.b0_2 through the import. The voip type with the same simple name,
     * used by voipB0Provider, has to stay fully qualified, because importing it as well would
     * clash.
     */
    du.e_2<b0_2> ukB0Provider;
    du.e_2<mh.f_2> mhFProvider;
    du.e_2<jc.m_2> jcMProvider;
    du.e_2<vb.t_2> vbTProvider;
    du.e_2<com.priravik.data.repository.notification.impl.c_2> notificationCProvider;
    du.e_2<MobileCellHelper> mobileCellHelperProvider;
    du.e_2<ek.i_2> ekIProvider;
    du.e_2<o0_2> nqO0Provider;
    du.e_2<yl.a_2> ylAProvider;
    du.e_2<j2.b_2> j2BProvider15;
    /**
     * Through the import, n0_2 is pw.n0_2, while nqN0Provider's nq.n0_2 is a separate type. Only
     * pwN0Provider and pwN0Provider3 hold the same type.
     */
    du.e_2<n0_2> pwN0Provider;
    du.e_2<VoIpInteractorImpl> voIpInteractorImplProvider;
    du.e_2<qo.b_2> qoBProvider;
    du.e_2<nq.n0_2> nqN0Provider;
    du.e_2<nc.b_2> ncBProvider2;
    du.e_2<u_2> vbUProvider;
    du.e_2<uk.e_2> ukEProvider;
    du.e_2<com.priravik.priravik.feature.voip.b0_2> voipB0Provider;
    du.e_2<com.priravik.feature.appupdate.f_2> appUpdateFProvider;
    du.e_2<mh.c_2> mhCProvider;
    du.e_2<ho.b_2> hoBProvider;
    du.e_2<j2.b_2> j2BProvider16;
    du.e_2<ok.l_2> okLProvider;
    du.e_2<w0> nqW0Provider;
    du.e_2<i0_2> nqI0Provider;
    du.e_2<pg.d_2> pgDProvider;
    du.e_2<xb.a_2> xbAProvider;
    du.e_2<bl.e_2> blEProvider;
    du.e_2<AppDatabase> appDatabaseProvider;
    du.e_2<mo.a_2> moAProvider;
    du.e_2<v0_2> nqV0Provider;
    du.e_2<h0_2> nqH0Provider;
    du.e_2<gg.d_2> ggDProvider;
    du.e_2<bl.g_2> blGProvider;
    du.e_2<rb.f_2> rbFProvider;
    du.e_2<cp.c_2> cpCProvider;
    du.e_2<rf.e_2> rfEProvider;
    du.e_2<jl.c_2> jlCProvider;
    du.e_2<kq.d_2> kqDProvider;
    du.e_2<io.c_2> ioCProvider;
    du.e_2<nb.f_2> nbFProvider;
    du.e_2<uk.o_2> ukOProvider;
    du.e_2<rb.c_2> rbCProvider;
    du.e_2<kq.q0_2> kqQ0Provider;
    du.e_2<kq.c_2> kqCProvider;
    du.e_2<lt.a_2> ltAProvider;
    du.e_2<io.b_2> ioBProvider;
    du.e_2<dh.b_2> dhBProvider;
    du.e_2<dh.f_2> dhFProvider;
    du.e_2<nb.c_2> nbCProvider;
    du.e_2<kq.o_2> kqOProvider;
    du.e_2<nq.q_2> nqQProvider;
    du.e_2<sc.b_2> scBProvider;
    du.e_2<z_2> ukZProvider;
    du.e_2<uk.d0_2> ukD0Provider;
    du.e_2<o5.b_2> o5BProvider;
    du.e_2<wf.a_2> wfAProvider;
    du.e_2<nq.m_2> nqMProvider;
    du.e_2<SigInterceptor> sigInterceptorProvider;
    du.e_2<uo.c_2> uoCProvider;
    du.e_2<n0_2> pwN0Provider3;
    du.e_2<rh.a_2> rhAProvider;
    du.e_2<sk.o_2> skOProvider;
    du.e_2<jg.c_2> jgCProvider;
    du.e_2<com.google.firebase.remoteconfig.a_2> remoteConfigAProvider;
    du.e_2<sc.a_2> scAProvider;
    du.e_2<lm.b_2> lmBProvider;
    du.e_2<ag.c_2> agCProvider;
    du.e_2<hp.b_2.a_2> hpBAProvider;
    du.e_2<g0_2> skG0Provider;
    du.e_2<ng.b_2> ngBProvider;
    du.e_2<bd.a_2> bdAProvider;
    du.e_2<sc.d_2> scDProvider;
    du.e_2<km.c_2> kmCProvider;
    du.e_2<ck.g_2> ckGProvider;
    du.e_2<cc.f_2> ccFProvider;
    du.e_2<e0_2> nqE0Provider;
    du.e_2<mg.d_2> mgDProvider;
    du.e_2<bq.a_2> bqAProvider;
    du.e_2<Set<qc.a_2>> qcASetProvider;
    du.e_2<Set<qc.b_2>> qcBSetProvider;
    du.e_2<ck.m_2> ckMProvider;
    du.e_2<hp.c_2.a_2> hpCAProvider;
    du.e_2<nq.d0_2> nqD0Provider;
    du.e_2<oo.j_2> ooJProvider;
    du.e_2<rc.a_2> rcAProvider;
    du.e_2<ho.c_2> hoCProvider;
    du.e_2<jc.e_2> jcEProvider;
    du.e_2<ng.a_2> ngAProvider;
    du.e_2<hp.e_2> hpEProvider;
    du.e_2<a0_2> nqA0Provider;
    du.e_2<nq.l_2> nqLProvider;
    du.e_2<rc.b_2> rcBProvider;
    du.e_2<vb.a_2> vbAProvider;
    du.e_2<xc.n_2> xcNProvider;
    du.e_2<nm.d_2> nmDProvider;
    du.e_2<l3.g_2> l3GProvider;
    du.e_2<nq.z_2> nqZProvider;
    du.e_2<nq.f_2> nqFProvider;
    du.e_2<Set<ad.a_2>> adASetProvider;
    du.e_2<j2.b_2> j2BProvider17;
    du.e_2<xc.l_2> xcLProvider;
    du.e_2<tq.f_2> tqFProvider;
    du.e_2<kq.f_2> kqFProvider;
    du.e_2<yj.f_2> yjFProvider;
    du.e_2<c0_2> nqC0Provider;
    du.e_2<xc.k_2> xcKProvider;
    du.e_2<vb.b_2> vbBProvider;
    du.e_2<lc.m_2> lcMProvider;
    du.e_2<on.a_2> onAProvider;
    du.e_2<kq.e_2> kqEProvider;
    du.e_2<ug.d_2> ugDProvider;
    du.e_2<nq.b0_2> nqB0Provider;
    du.e_2<xc.e_2> xcEProvider;
    du.e_2<j2.b_2> j2BProvider18;
    du.e_2<lc.c_2> lcCProvider;
    du.e_2<jq.b_2> jqBProvider;
    du.e_2<nq.s_2> nqSProvider;
    du.e_2<r5.a_2> r5AProvider;
    du.e_2<rg.c_2> rgCProvider;
    du.e_2<vb.c_2> vbCProvider;
    du.e_2<lc.e_2> lcEProvider;
    du.e_2<jq.a_2> jqAProvider;
    du.e_2<nq.r_2> nqRProvider;
    du.e_2<uj.l_2> ujLProvider;
    du.e_2<dk.d_2> dkDProvider;
    du.e_2<j2.b_2> j2BProvider19;
    du.e_2<dd.e_2> ddEProvider;
    du.e_2<gp.a_2> gpAProvider;
    du.e_2<jr.d0_2> jrD0Provider;
    du.e_2<tk.g0_2> tkG0Provider;
    du.e_2<com.priravik.priravik.feature.trip.b_2> tripBProvider;
    du.e_2<vb.d_2> vbDProvider;
    du.e_2<tf.e_2> tfEProvider;
    du.e_2<gm.a_2> gmAProvider;
    du.e_2<jr.e0_2> jrE0Provider;
    du.e_2<com.priravik.priravik.feature.splash.a_2> splashAProvider;
    du.e_2<mh.k_2> mhKProvider;
    du.e_2<ed.a_2> edAProvider2;
    du.e_2<j2.b_2> j2BProvider20;
    du.e_2<yj.b_2> yjBProvider;
    du.e_2<yf.c_2> yfCProvider;
    du.e_2<bh.f_2> bhFProvider;
    du.e_2<kh.h_2> khHProvider;
    du.e_2<ed.a_2> edAProvider3;
    du.e_2<vb.e_2> vbEProvider;
    du.e_2<zg.e_2> zgEProvider;
    du.e_2<rb.a_2> rbAProvider;
    du.e_2<bh.a_2> bhAProvider;
    du.e_2<mh.j_2> mhJProvider;
    du.e_2<j2.b_2> j2BProvider21;
    du.e_2<sk.b0_2> skB0Provider;
    du.e_2<nb.a_2> nbAProvider;
    du.e_2<uf.b_2> ufBProvider;
    du.e_2<nq.u_2> nqUProvider;
    du.e_2<bl.i_2> blIProvider;
    du.e_2<vb.f_2> vbFProvider;
    du.e_2<gc.a_2> gcAProvider;
    du.e_2<rb.i_2> rbIProvider;
    du.e_2<uf.f_2> ufFProvider;
    du.e_2<nq.t_2> nqTProvider;

    AppComponentImpl(au.a_2 appModuleParam) {
      // This order is load-bearing. Methods read fields that earlier methods assign. For example,
      // initializeServiceBindings wraps nqBProvider, which is assigned at the end of
      // initializeNetworkBindings. If the two calls are swapped, du.b_2.c receives null. Any
      // reordering must keep every field assigned before it is read.
      initializeCoreBindings(appModuleParam);
      // Part4 through Part11 run before the network and service methods, and Part1 through Part3
      // run last. The part numbers therefore do not give the run order.
      initProvidersPart4(appModuleParam);
      initProvidersPart5(appModuleParam);
      initProvidersPart6(appModuleParam);
      initProvidersPart7(appModuleParam);
      initProvidersPart8(appModuleParam);
      initProvidersPart9(appModuleParam);
      initProvidersPart10(appModuleParam);
      initProvidersPart11(appModuleParam);
      initializeNetworkBindings(appModuleParam);
      initializeServiceBindings(appModuleParam);
      // These three run last, so they can read any field that the earlier methods assign. If one
      // of them moved above initializeServiceBindings, any read it makes of a service field would
      // find null.
      initProvidersPart1(appModuleParam);
      initProvidersPart2(appModuleParam);
      initProvidersPart3(appModuleParam);
    }

    /**
     * The ids do not follow assignment order, for example 6 before 5 and 3 after both. Each field
     * is tied to its binding by its id, not by its position. Changing an id rebinds the field.
     */
    private void initializeCoreBindings(au.a_2 appModuleParam) {
      // Every SwitchingProvider in these init methods receives the same self reference, and only
      // the id argument differs between them.
      this.xbAProvider = du.b_2.c(new SwitchingProvider<>(self, 1));
      this.ltAProvider = du.b_2.c(new SwitchingProvider<>(self, 6));
      this.remoteConfigAProvider = du.b_2.c(new SwitchingProvider<>(self, 9));
      this.bdAProvider = du.b_2.c(new SwitchingProvider<>(self, 8));
      // The ids in this method skip numbers, for example 10 to 14, so a gap here does not by
      // itself show that an id is unused.
      this.bqAProvider = du.b_2.c(new SwitchingProvider<>(self, 15));
      this.rcAProvider = du.b_2.c(new SwitchingProvider<>(self, 17));
      this.rcBProvider = du.b_2.c(new SwitchingProvider<>(self, 18));
      // This is the only field here that is not backed by a SwitchingProvider id.
      this.adASetProvider = new du.a_2<>();
      // Unlike most neighbours, this SwitchingProvider is stored without being passed through
      // du.b_2.c.
      this.xcKProvider = new SwitchingProvider<>(self, 20);
      // Like xcKProvider above, xcEProvider stores its id 21 SwitchingProvider without passing it
      // through du.b_2.c.
      this.xcEProvider = new SwitchingProvider<>(self, 21);
      // edAProvider2 and edAProvider3 have the same type and adjacent ids, 29 and 30. Swapping the
      // two ids exchanges the two bindings with no compile error.
      this.edAProvider2 = du.b_2.c(new SwitchingProvider<>(self, 29));
      this.edAProvider3 = du.b_2.c(new SwitchingProvider<>(self, 30));
      // blIProvider is stored without du.b_2.c, yet its id 27 falls between wrapped ids such as 26
      // and 29. Whether a field is wrapped does not follow from its id.
      this.blIProvider = new SwitchingProvider<>(self, 27);
      this.acEProvider = du.b_2.c(new SwitchingProvider<>(self, 31));
      // klAProvider gets id 26. klAProvider2 and klAProvider3 have the same type but are not
      // assigned in this method.
      this.klAProvider = du.b_2.c(new SwitchingProvider<>(self, 26));
    }

    private void initializeNetworkBindings(au.a_2 appModuleParam) {
      // One SwitchingProvider instance with id 181 backs two fields. nqSProvider holds it
      // directly, and nqRProvider holds it after du.b_2.c. Both reach the same binding, so
      // changing the id affects both.
      this.nqRProvider = du.b_2.c(nqSProvider = new SwitchingProvider<>(self, 181));
      // Same pattern as above: jrD0Provider and jrE0Provider both rest on the single id 183
      // instance.
      this.jrE0Provider = du.b_2.c(jrD0Provider = new SwitchingProvider<>(self, 183));
      this.bhFProvider = du.b_2.c(new SwitchingProvider<>(self, 184));
      this.bhAProvider = du.b_2.c(new SwitchingProvider<>(self, 185));
      this.ufBProvider = du.b_2.c(new SwitchingProvider<>(self, 186));
      // ufFProvider holds the id 187 provider itself, while ufBProvider on the line above holds id
      // 186 after du.b_2.c. The two fields therefore hold differently built objects.
      this.ufFProvider = new SwitchingProvider<>(self, 187);
      // Id 189 is assigned before 188, and further down ids 195, 194 and 193 come in reverse. Line
      // position carries no meaning for the binding.
      this.cgCProvider = du.b_2.c(new SwitchingProvider<>(self, 189));
      this.dkPProvider = new SwitchingProvider<>(self, 188);
      this.dkMProvider = new SwitchingProvider<>(self, 190);
      this.pgAProvider = du.b_2.c(new SwitchingProvider<>(self, 191));
      this.bhBProvider = du.b_2.c(new SwitchingProvider<>(self, 192));
      this.zgAProvider = du.b_2.c(new SwitchingProvider<>(self, 195));
      // Every sk and ek field assigned in these init methods keeps its raw SwitchingProvider, and
      // none of them goes through du.b_2.c.
      this.skQ0Provider = new SwitchingProvider<>(self, 194);
      this.skM0Provider = new SwitchingProvider<>(self, 193);
      this.vkFProvider = new SwitchingProvider<>(self, 196);
      // settingsJProvider's type is named in full from the settings implementation package. It is
      // one of the wrapped fields, with id 197.
      this.settingsJProvider = du.b_2.c(new SwitchingProvider<>(self, 197));
      this.blKProvider = new SwitchingProvider<>(self, 198);
      this.egDProvider = du.b_2.c(new SwitchingProvider<>(self, 199));
      this.ekKProvider = new SwitchingProvider<>(self, 200);
      this.ekRProvider = new SwitchingProvider<>(self, 201);
      // Id 203 goes to ekTProvider before id 202 goes to ekGProvider. ekTProvider's t_2 is
      // app.countries.t_2 through the import, and ekGProvider's type is ek.g_2.
      this.ekTProvider = new SwitchingProvider<>(self, 203);
      this.ekGProvider = new SwitchingProvider<>(self, 202);
      // This must stay before initializeServiceBindings runs, because that method wraps this field
      // first.
      this.nqBProvider = new SwitchingProvider<>(self, 144);
    }

    private void initializeServiceBindings(au.a_2 appModuleParam) {
      // Reuses nqBProvider instead of creating a new id 144 provider, so nqAProvider and
      // nqBProvider share one underlying instance.
      this.nqAProvider = du.b_2.c(nqBProvider);
      // Ids here run from 204 to 222 apart from nqBProvider's 144 above and uoBProvider's 137 two
      // lines down. This method does not own a contiguous id range.
      this.noCProvider = new SwitchingProvider<>(self, 204);
      this.skKProvider = new SwitchingProvider<>(self, 205);
      this.uoBProvider = du.b_2.c(new SwitchingProvider<>(self, 137));
      this.fpBProvider = du.b_2.c(new SwitchingProvider<>(self, 207));
      this.ukMProvider = new SwitchingProvider<>(self, 208);
      // uoAProvider gets id 206 after fpBProvider has taken 207. uoBProvider, uoAProvider and
      // uoCProvider are three different types despite the shared prefix.
      this.uoAProvider = du.b_2.c(new SwitchingProvider<>(self, 206));
      this.fhAProvider = du.b_2.c(new SwitchingProvider<>(self, 209));
      this.ghAProvider = du.b_2.c(new SwitchingProvider<>(self, 210));
      this.ukB0Provider = new SwitchingProvider<>(self, 211);
      // ekIProvider takes id 213 before qoBProvider takes 212 on the next line. The same reversal
      // seen in the network method.
      this.ekIProvider = new SwitchingProvider<>(self, 213);
      this.qoBProvider = du.b_2.c(new SwitchingProvider<>(self, 212));
      this.appUpdateFProvider = du.b_2.c(new SwitchingProvider<>(self, 214));
      // nqI0Provider holds the raw id 215 provider and nqH0Provider holds it after du.b_2.c. Both
      // reach the same binding.
      this.nqH0Provider = du.b_2.c(nqI0Provider = new SwitchingProvider<>(self, 215));
      // jlCProvider, with id 216, sits between the paired ids 215 and 218 but is a single wrapped
      // field with no raw twin.
      this.jlCProvider = du.b_2.c(new SwitchingProvider<>(self, 216));
      // kqQ0Provider and kqOProvider share the single id 218 instance, with the same
      // raw-versus-wrapped split.
      this.kqOProvider = du.b_2.c(kqQ0Provider = new SwitchingProvider<>(self, 218));
      this.wfAProvider = du.b_2.c(new SwitchingProvider<>(self, 219));
      // skOProvider and skG0Provider stay unwrapped like the other sk fields, while wfAProvider
      // just above passes through du.b_2.c.
      this.skOProvider = new SwitchingProvider<>(self, 220);
      this.skG0Provider = new SwitchingProvider<>(self, 221);
      // nqE0Provider and nqD0Provider share the single id 217 instance. Its id is lower than the
      // lines above it, so here too id and position are independent.
      this.nqD0Provider = du.b_2.c(nqE0Provider = new SwitchingProvider<>(self, 217));
      // nqA0Provider and nqZProvider share the single id 222 instance. This is the last assignment
      // in this method, and the Part1 to Part3 methods run after it.
      this.nqZProvider = du.b_2.c(nqA0Provider = new SwitchingProvider<>(self, 222));
    }
  }
}
