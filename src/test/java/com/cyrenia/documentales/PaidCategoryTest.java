/*
 * Robolectric tests of the paid Sexualidad category. Without a purchase its video plays nothing. A
 * purchase counts only when its developer payload was built by GetUniqueTransactionId for the
 * device's Google account. The purchase helper calls MainActivity's listener directly, so no store
 * takes part.
 */
package com.cyrenia.documentales;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;

import com.cyrenia.documentales.utils.GetUniqueTransactionId;
import com.cyrenia.documentales.utils.IabHelper;
import com.cyrenia.documentales.utils.IabResult;
import com.cyrenia.documentales.utils.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaidCategoryTest {

	/** Hands MainActivity's purchase listener a successful purchase with this payload, as the store would. */
	private static String purchase(MainActivity main, String payload) {
		// The listener must answer before it returns. If neither callback runs, get(0) throws
		// IndexOutOfBoundsException.
		final List<String> outcome = new ArrayList<String>();
		IabHelper.OnIabPurchaseFinishedListener listener = main.purchaseFinishedListenerCreator(
				new MainActivity.AskForBillingCallback() {
					public void onSuccess() {
						outcome.add("success");
					}

					public void onError() {
						outcome.add("error");
					}
				});
		listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "test purchase"),
				new Purchase("sex_category", payload));
		return outcome.get(0);
	}

	@Test
	public void unpaidSexualidadIsRefusedAndPlaysNothing() throws Exception {
		PlayVideoTest.play(TestApp.start().get(), "Sexualidad", "El cuerpo y el deseo", 0);

		assertNull(TestApp.nextStartedActivity());
	}

	@Test
	public void aPurchaseWithTheAccountsPayloadPlaysSexualidad() throws Exception {
		// The account is added before start, so GetEmailHelper finds it and the payload carries
		// its name.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
				.addAccount(new Account("ana@example.com", "com.google"));
		MainActivity main = TestApp.start().get();

		assertEquals("success", purchase(main, GetUniqueTransactionId.generateTransactionId(main, "sex_category")));
		PlayVideoTest.play(main, "Sexualidad", "El cuerpo y el deseo", 0);

		Intent intent = TestApp.nextStartedActivity();
		// After a good purchase, the first play button must open the video's YouTube link.
		assertEquals(Uri.parse("vnd.youtube://deseo19s"), intent.getData());
	}

	@Test
	public void aPayloadWithoutAnEmailIsRefused() throws Exception {
		MainActivity main = TestApp.start().get();

		// With no Google account, the email part of the payload is the text null, and this must be
		// refused. A payload that is not Base64 at all must be refused too.
		assertEquals("error", purchase(main, GetUniqueTransactionId.generateTransactionId(main, "sex_category")));
		assertEquals("error", purchase(main, "not base64!"));
		PlayVideoTest.play(main, "Sexualidad", "El cuerpo y el deseo", 0);
		assertNull(TestApp.nextStartedActivity());
	}
}
