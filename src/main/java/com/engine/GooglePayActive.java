/*
 * Bridges the native engine to Google Play Billing, Play Games sign-in, leaderboards and
 * achievements, and Firebase Analytics. InitGooglePlay must run first: it creates the sign-in
 * client, the billing client and the optional cloud helper. Billing setup goes through
 * mConnectHandler, which connects and then queries product details into listOfProductDetails.
 * Purchases from the update listener or RestorePurchase pass through OnPurchase, which verifies
 * them, consumes or acknowledges them, and reports them to native code as "OnBuyItem". Most game
 * calls are posted to m_Handler and check IsLoginGoogle, which reads mPlayersClient; that field is
 * set in onConnected and cleared in onDisconnected.
 */
package com.engine;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Engine activity holding all billing and game-services state; the public methods are the entry
 * points called from native code.
 */
public class GooglePayActive extends EngineActive {
	  private static final int RC_UNUSED = 5001;
	  private AchievementsClient mAchievementsClient;
	  private LeaderboardsClient mLeaderboardsClient;
	  private PlayersClient mPlayersClient;
	  
	  public FirebaseAnalytics mFirebaseAnalytics;
	  
	  BillingClient mBillingClient= null;
	  GoogleCloud mCloud = null;
	  final String TAG = "wedo1_googleplayiap";


	  /**
	   * Becomes true after the first product-details query returns OK, for either product type,
	   * and is never reset; BuyItem does nothing until then.
	   */
	  boolean googleiap_is_ok = false;
	  /**
	   * Product ids that OnPurchase treats as consumables: they are consumed after purchase so
	   * they can be bought again.
	   */
	  protected ArrayList<String> sku_list = new ArrayList<>();

	/**
	 * Product ids that OnPurchase treats as subscriptions: they are acknowledged, not consumed.
	 */
	protected ArrayList<String> subscribe_sku_list = new ArrayList<>();

	/**
	 * Stays null until billing setup succeeds, so GetLocalPrice checks for null; both query
	 * callbacks append to this one list.
	 */
	private List<ProductDetails> listOfProductDetails;

	private GamesSignInClient mGamesSignInClient;

	/**
	 * The same base64 string passed to InitGooglePlay; it also decides whether billing is set up
	 * at all.
	 */
	private String mPublicKey = null;

	protected void InitGooglePlay(String key,boolean use_games,int cloud_id,boolean use_firbase) {
		if(use_games) {
			// The null check makes repeat calls skip sign-in setup, and with it the creation of
			// mCloud.
			if(mGamesSignInClient == null) {
				mGamesSignInClient = PlayGames.getGamesSignInClient(this);

				// Checks for an existing silent sign-in; the result goes to
				// onAuthenticationResult, which sets or clears the game clients.
				mGamesSignInClient.isAuthenticated().addOnCompleteListener(this::onAuthenticationResult);

				if (cloud_id>0)
				{
					mCloud = new GoogleCloud(this,cloud_id);
				}
			}
		}
	    if (use_firbase)
	    {
			try {
				mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
			}catch (Exception e)
			{
				e.printStackTrace();
			}
	    }

        String base64EncodedPublicKey = key;
        mPublicKey = base64EncodedPublicKey;

        // With a null or empty key no billing client is built, so BuyItem, RestorePurchase and the
        // purchase listener never take part.
        if (null != base64EncodedPublicKey && !base64EncodedPublicKey.isEmpty()) {
			Log.d(TAG, "Creating IAB helper.");

			try {
				mBillingClient = BillingClient.newBuilder(this).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
				// Message 1 makes mConnectHandler start the billing connection, after the client
				// is stored in mBillingClient.
				mConnectHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				Log.d(TAG, "mHelper.startSetup Error: " + e.getMessage());
			}
		}

		Log.d(TAG, "Starting setup.");
	}

	// The answer of isAuthenticated() and of signIn().
	private void onAuthenticationResult(Task<AuthenticationResult> authTask) {
		// A failed task counts as signed out, so getResult() is only read when the task succeeded.
		boolean isAuthenticated =
				(authTask.isSuccessful() &&
						authTask.getResult().isAuthenticated());

		if (isAuthenticated) {
			PlayersClient players_client = PlayGames.getPlayersClient(GooglePayActive.this);
			onConnected(players_client);
		} else {
			onDisconnected();
		}
	}

	/**
	 * Built without an explicit Looper, so it uses the Looper of the thread that constructs the
	 * activity. Only message 1 starts a connection.
	 */
	private Handler mConnectHandler = new Handler(new Handler.Callback() {
		 @Override
		 public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					if (mBillingClient == null)
						return false;
					mBillingClient.startConnection(new BillingClientStateListener() {
						@Override
						public void onBillingSetupFinished(BillingResult billingResult) {

							// Product lists are queried only after a successful connection; on any
							// other code the list stays as it was and googleiap_is_ok is not set.
							if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
								// Made new on each successful setup, so a reconnect does not keep
								// entries from an earlier query.
								listOfProductDetails = new ArrayList<>();
								RequestSKU(sku_list, BillingClient.ProductType.INAPP);
								RequestSKU(subscribe_sku_list, BillingClient.ProductType.SUBS);
							}
						}

						@Override
						public void onBillingServiceDisconnected() {
							mConnectHandler.sendEmptyMessage(1000);
						}
					});
				}
				return true;
		 }
	 });

	/**
	 * Builds one query with a Product entry for each id, all of the given type; an empty list
	 * sends no query.
	 */
	private void RequestSKU(ArrayList<String> sku, String productType) {
		if(sku.size() >0) {
			List<QueryProductDetailsParams.Product> queryProductDetailsParamsList = new ArrayList<>();
			for(String itemId : sku) {
				queryProductDetailsParamsList.add(QueryProductDetailsParams.Product.newBuilder().
						setProductId(itemId)
						.setProductType(
								productType)
						.build());
			}

			QueryProductDetailsParams queryProductDetailsParams =
					QueryProductDetailsParams.newBuilder()
							.setProductList(
									queryProductDetailsParamsList)
							.build();

			mBillingClient.queryProductDetailsAsync(
					queryProductDetailsParams,
					(billingResult, productsDetailsList) -> {
						if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
							// Set on any OK reply, even one that returns no products.
							googleiap_is_ok = true;
							for (ProductDetails product : productsDetailsList) {
								Log.d(TAG,"查询商品信息:"+ product.toString());
								listOfProductDetails.add(product);
							}
						}else {
							Log.e(TAG,"查询商品信息失败:"+ billingResult.getResponseCode());
						}
					}
			);
		}
	}

    /**
     * Called by the billing client after a purchase flow; a non-OK code or a null list, such as a
     * cancelled purchase, is ignored.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
		@Override
		public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
			Log.d(TAG, "onPurchasesUpdated " + billingResult.toString());
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
				for (Purchase purchase : list) {
					OnPurchase(purchase);
				}
			}
		}
	};


	/**
	 * Checks the purchase JSON against its signature with the RSA key from InitGooglePlay. A
	 * missing key, data or signature returns false, and so does any decoding or crypto exception.
	 */
	private boolean verifyPurchase(String signedData, String signature) {
		if (mPublicKey == null || mPublicKey.isEmpty() || signedData == null || signature == null || signature.isEmpty()) {
			return false;
		}
		try {
			// The key is expected as a base64 X.509 SubjectPublicKeyInfo; decoding it again on
			// each call keeps no parsed key in a field.
			byte[] keyBytes = Base64.decode(mPublicKey, Base64.DEFAULT);
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(publicKey);
			sig.update(signedData.getBytes(StandardCharsets.UTF_8));
			// The signature is base64 too, and is checked over the UTF-8 bytes of the exact JSON
			// string.
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "verifyPurchase Error: " + e.toString());
			return false;
		}
	}

	/**
	 * Only the first product id of the purchase is matched. Consumable ids are checked before
	 * subscription ids, and an id in neither list is dropped silently.
	 */
	private void OnPurchase(Purchase purchase) {
		if (!verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
			Log.e(TAG, "Purchase signature verification failed: " + purchase.getOrderId());
			return;
		}
		Log.d(TAG, "Purchase successful: " + purchase.toString());
		for (int i = 0; i < sku_list.size(); i++) {
			if (purchase.getProducts().get(0).equals(sku_list.get(i))) {
				// Pending or other non-purchased states end processing here without consuming. The
				// same purchase can be handled later when its state changes and the listener or
				// RestorePurchase delivers it again.
				if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
					return;
				}
				try {
					ConsumeParams consumeParams =
							ConsumeParams.newBuilder()
									.setPurchaseToken(purchase.getPurchaseToken())
									.build();

					ConsumeResponseListener listener = new ConsumeResponseListener() {
						@Override
						public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
							Log.d(TAG, "onConsumeResponse : "+billingResult.toString()+" product:"+purchase.toString());
							if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
								// Native code is told of the item only after the consume succeeds.
								// For example, product "gem100", order "A1" and token "t" give
								// "gem100;A1;t".
								CallJni("OnBuyItem", String.format("%s;%s;%s", purchase.getProducts().get(0), purchase.getOrderId(), purchaseToken), null);
							}
						}
					};

					mBillingClient.consumeAsync(consumeParams, listener);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
		}

		// Subscription path: the same "id;order;token" report is sent, but only from the
		// acknowledge callback.
		for (int i = 0; i < subscribe_sku_list.size(); i++) {
			if (purchase.getProducts().get(0).equals(subscribe_sku_list.get(i))) {
				AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
					@Override
					public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
						Log.d(TAG, "onConsumeResponse : "+billingResult.toString()+" product:"+purchase.toString());
						if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
							Log.d(TAG, "OnBuyItem : " +purchase.getProducts().get(0));
							CallJni("OnBuyItem", String.format("%s;%s;%s", purchase.getProducts().get(0), purchase.getOrderId(), purchase.getPurchaseToken()), null);
						}
					}
				};

				if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

					// A subscription that is already acknowledged is not acknowledged again and so
					// is not reported to native code.
					if (!purchase.isAcknowledged()) {
						AcknowledgePurchaseParams acknowledgePurchaseParams =
								AcknowledgePurchaseParams.newBuilder()
										.setPurchaseToken(purchase.getPurchaseToken())
										.build();
						mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
					}
				}
				return;
			}
		}
	}


  /**
   * Queries the purchases the store still holds, for both product types, and sends each one
   * through OnPurchase. An unconsumed consumable is consumed and reported here. It needs
   * mBillingClient to exist, so InitGooglePlay must have been given a key.
   */
  public void RestorePurchase()
  {
	  Log.e(TAG,"RestorePurchase");

	  mBillingClient.queryPurchasesAsync(
			  QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
			  new PurchasesResponseListener() {
				  @Override
				  public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
					  Log.d(TAG, "onQueryPurchasesResponse ProductType.INAPP : " + billingResult.toString());
					  if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						  for (Purchase purchase : list) {
							  OnPurchase(purchase);
						  }
					  }
				  }
			  });

	  mBillingClient.queryPurchasesAsync(
			  QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
			  new PurchasesResponseListener() {
				  @Override
				  public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
					  Log.d(TAG, "onQueryPurchasesResponse ProductType.SUBS : " + billingResult.toString());
					  if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						  for (Purchase purchase : list) {
							  OnPurchase(purchase);
						  }
					  }
				  }
			  });
  }

  /**
   * Results are passed on to the cloud helper, which exists only when a cloud id was given while
   * game services were set up.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	    Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
	    if(mCloud!= null)
	    {
			mCloud.onActivityResult(requestCode,resultCode,data);
	    }
  }

  @Override
  public void onDestroy() {
    Log.d(TAG, "Destroying helper.");
	  if (mBillingClient != null) {
		  mBillingClient.endConnection();
	  }
	  // Cleared after endConnection so the client is not used after destruction.
	  mBillingClient =null;
      super.onDestroy();
  }

  

  void complain(String message) {
    Log.e(TAG, "**** TrivialDrive Error: " + message);
  }
  
  /**
   * Cache of player ranks by leaderboard id, filled by LoadLeaderboard and read by GetLeaderboard.
   * It is locked because the task callbacks and native callers can reach it from different
   * threads.
   */
  HashMap<String,Long> mLeaderboardRank = new HashMap<String,Long>();
  
  /**
   * These start empty and keep their last values after sign-out, because onDisconnected does not
   * clear them.
   */
  private String mPlayerId = "";
  private String mDisplayName = "";
  private String mImageURL = "";
  public GooglePayActive()
  {
	  
  }

  /**
   * Starts the purchase flow for a product from listOfProductDetails. An id that was not returned
   * by the query finds no match and does nothing.
   */
  public void BuyItem(final String itemId)
  {
	if(googleiap_is_ok) {
		m_Handler.post(() -> {
			boolean bQuitLooper = false;
			// When the posted task runs on a thread without a Looper, one is prepared and then run
			// at the end with Looper.loop(). That lets callbacks posted to this thread be
			// delivered, and it blocks this task until the Looper quits.
			if (Looper.myLooper() == null) {
				Looper.prepare();
				bQuitLooper = true;
			}

			try {
				Log.d(TAG, "Buy:" + itemId);
				for (ProductDetails details : listOfProductDetails) {
					if (details.getProductId().equals(itemId)) {
						ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
								new ArrayList<>();
						// Subscriptions need an offer token; the first offer returned is always
						// used. One-time products take no token.
						if (BillingClient.ProductType.SUBS.equals(details.getProductType()) && null != details.getSubscriptionOfferDetails()) {
							productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
									.setProductDetails(details)
									.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken())
									.build());
						} else {
							productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
									.setProductDetails(details)
									.build());
						}

						BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
								.setProductDetailsParamsList(productDetailsParamsList)
								.build();
						// The response code only reports whether the flow launched; the purchase
						// result comes later through purchasesUpdatedListener.
						BillingResult billingResult = mBillingClient.launchBillingFlow(GooglePayActive.this, billingFlowParams);
						if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
							Log.e(TAG, "支付调用失败:" + billingResult.getResponseCode());
						}
						break;
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			if (bQuitLooper)
				Looper.loop();
		});
	}
  }

  /**
   * Signed in means onConnected has stored a players client. onDisconnected sets it back to null.
   */
  public boolean IsLoginGoogle()
  {
      return mPlayersClient != null;
  }
  
  /**
   * mCloud is created only when InitGooglePlay ran with game services on and a positive cloud id.
   */
  public void ShowCloudSaveUI()
  {
	  Log.e("wedo1","ShowCloudSaveUI");
	  mCloud.ShowSaveUI();
  }

  /**
   * Two getCurrentPlayer requests run. The first sets id, name and icon on success. The second overwrites
   * name and icon, using "???" and "" on failure. The final name depends on which completes last.
   */
  private void onConnected(PlayersClient playersClient) {

    Log.d(TAG, "onConnected(): connected to Google APIs");

  	playersClient.getCurrentPlayer().addOnCompleteListener(task -> {
	  if (!task.isSuccessful())
		  return;
	  mPlayerId = task.getResult().getPlayerId();
	  mDisplayName = task.getResult().getDisplayName();
	  mImageURL = task.getResult().getIconImageUrl();
  	});

    // The game clients are stored here, before either player request completes, so IsLoginGoogle
    // turns true at once.
    mPlayersClient = playersClient;
    mAchievementsClient = PlayGames.getAchievementsClient(this);
    mLeaderboardsClient = PlayGames.getLeaderboardsClient(this);

	  mPlayersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
	  @Override
	  public void onComplete(Task<Player> task) {
	      String displayName;
	      String image_url = "";
		    if (task.isSuccessful()) {
		    	displayName = task.getResult().getDisplayName();
			image_url = task.getResult().getIconImageUrl();
			Log.d(TAG,"getCurrentPlayer: "+task.getResult());
		    } else {
			Exception e = task.getException();
			Log.d(TAG,e.toString());
		     displayName = "???";

		    }

	      mDisplayName = displayName;
	      mImageURL = image_url;
	    }
	  });

      if(mCloud != null)
      {
      	mCloud.onConnected(playersClient);
      }
  }
  
  /**
   * Clears the three game clients so later calls see the player as signed out. Cached ranks and
   * profile fields are kept.
   */
  private void onDisconnected() {
    Log.d(TAG, "onDisconnected()");
    mAchievementsClient = null;
    mLeaderboardsClient = null;
    mPlayersClient = null;
    if(mCloud != null)
    {
		mCloud.onDisconnected();
    }
  }

  /**
   * Depends on InitGooglePlay having been called with use_games set, which creates
   * mGamesSignInClient. The result goes to onAuthenticationResult, as with the silent check.
   */
  public void LoginGoogle()
  {
      if (this.IsLoginGoogle())
        return;
      Log.d(TAG, "LoginGoogle()");

      ShowTips("Signing in to Google...", 1);
		mGamesSignInClient.signIn().addOnCompleteListener(this::onAuthenticationResult);
  }



  @Override
  protected void onResume() {
    super.onResume();
        }
  
  /**
   * Opens the leaderboard screen. When the player is not signed in, the call starts sign-in and
   * the screen is not opened; the caller must call again afterwards.
   */
  public void ShowLeaderboard(final String leaderboardId)
  {
	    Log.d(TAG, "ShowLeaderboard " + leaderboardId);
	    m_Handler.post( () -> {
		    boolean bQuitLooper = false;
		    if(Looper.myLooper() == null)
		    {
		    	Looper.prepare();
		    	bQuitLooper = true;
		    }
		   
		    
		    try
		    {
		      if (! IsLoginGoogle()) {
		        LoginGoogle();
		        return;
		      } else {
		    	mLeaderboardsClient.getLeaderboardIntent(leaderboardId).addOnSuccessListener(new OnSuccessListener<Intent>() {
		                @Override
		                public void onSuccess(Intent intent) {
		                  startActivityForResult(intent, RC_UNUSED);
		                }
		            })
		            .addOnFailureListener(new OnFailureListener() {
		                @Override
		                public void onFailure(Exception e) {
		  	            Log.e(TAG,e.toString());
		                }
		            });
		      }
		    }catch (Exception e)
		    {
		    	Log.e(TAG,e.toString());
		    }
		    if(bQuitLooper)
		      Looper.loop();
	    });
  }
  
  /**
   * Loads the player's all-time public rank into mLeaderboardRank without returning it. A caller
   * reads it later with GetLeaderboard once the task has finished.
   */
  public void LoadLeaderboard(final String leaderboardId)
  {
      Log.d(TAG, "LoadLeaderboard " + leaderboardId);
      m_Handler.post( () -> {
          if (! IsLoginGoogle()) {
	          return;
          }
          boolean bQuitLooper = false;
		    if(Looper.myLooper() == null)
		    {
		    	Looper.prepare();
		    	bQuitLooper = true;
		    }
          try
	      {
                  mLeaderboardsClient
                      .loadCurrentPlayerLeaderboardScore(leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME,LeaderboardVariant.COLLECTION_PUBLIC)
                      .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                        @Override
                        public void onSuccess(AnnotatedData<LeaderboardScore> data) {
                           if(data != null && data.get() != null)
                           {
                          		// Replaces any earlier rank for this id. The remove first leaves
                          		// the same result as a plain put.
                          		synchronized (mLeaderboardRank) {
                          		    if (mLeaderboardRank.containsKey(leaderboardId)) {
                          			mLeaderboardRank.remove(leaderboardId);
                          		    }
                          		    mLeaderboardRank.put(leaderboardId, data.get().getRank());
                          		    Log.d(TAG, "LoadLeaderboard Value:"+ data.get().getRank());
                          		}
                           }
                           else {
                          		Log.e(TAG, "LoadLeaderboard null:"+leaderboardId );
                           }
                        }
                        })
                    .addOnFailureListener(new OnFailureListener() {
					 @Override
					 public void onFailure(Exception e) {
					 	                Log.e(TAG, "LoadLeaderboard err:"+leaderboardId );
					 	                Log.e(TAG,e.toString());
						}
                    });
      	}catch (Exception e)
      {
      		Log.e(TAG,e.toString());
      }
      
      if(bQuitLooper)
	      Looper.loop();
      });
  }
  
  /**
   * Returns the cached rank, or 0 when no rank has been loaded for this id.
   */
  public long GetLeaderboard(String leaderboard) {
          try {
      synchronized (mLeaderboardRank) {
          if (mLeaderboardRank.containsKey(leaderboard)) {
              return mLeaderboardRank.get(leaderboard);
          }
      }
    }catch (Exception e)
    {
    	Log.e(TAG,e.toString());
    }
      return 0;
  }
  
  /**
   * Opens the achievements screen; when not signed in it does nothing, unlike ShowLeaderboard,
   * which starts sign-in.
   */
  public void ShowAchievement()
  {
      m_Handler.post( () -> {
          boolean bQuitLooper = false;
		    if(Looper.myLooper() == null)
		    {
		    	Looper.prepare();
		    	bQuitLooper = true;
		    }
      try {
	      if (IsLoginGoogle()) {
	        mAchievementsClient.getAchievementsIntent()
	        	.addOnSuccessListener(new OnSuccessListener<Intent>() {
		                @Override
		                public void onSuccess(Intent intent) {
		                  startActivityForResult(intent, RC_UNUSED);
		                }
		            })
		            .addOnFailureListener(new OnFailureListener() {
		                @Override
		                public void onFailure(Exception e) {
		  	            	 Log.e(TAG,e.toString());
		                }
		            });
	        
	      }
      }catch (Exception e)
      {
    	  Log.e(TAG,e.toString());
      }
		    if(bQuitLooper)
		        Looper.loop();  
	      });
  }

   /**
    * Submits the score without waiting for a result. Calls made while signed out are dropped, not
    * queued.
    */
   public void ReportScore(final String leaderboard, final int score) {
       m_Handler.post( () -> {
           if (! IsLoginGoogle()) {
	          return;
           }
           boolean bQuitLooper = false;
		    if(Looper.myLooper() == null)
		    {
		    	Looper.prepare();
		    	bQuitLooper = true;
		    } 
		   
		    try
		       {
			   mLeaderboardsClient.submitScore(leaderboard, score);
		        }catch (Exception e)
		        {
		    	   Log.e(TAG,e.toString());
		        }
		    if(bQuitLooper)
			   Looper.loop();
      });
  }
  
  
   /**
    * Unlocks the achievement without waiting for a result, and does nothing when signed out.
    */
   public void UnLockAchievement(final String achievementId) {
       m_Handler.post( () -> {
           if (! IsLoginGoogle()) {
	          return;
           }
           boolean bQuitLooper = false;
		    if(Looper.myLooper() == null)
		    {
		    	Looper.prepare();
		    	bQuitLooper = true;
		    } 
		    mAchievementsClient.unlock(achievementId);
		    if(bQuitLooper)
			    Looper.loop();
      });
  }
  
   /**
    * Adds stepNumber steps to an incremental achievement. Calls made while signed out are dropped.
    */
   public void IncrementAchievement(final String achievementId, final int stepNumber) {
       m_Handler.post( () -> {
           if (! IsLoginGoogle()) {
	          return;
           }
           boolean bQuitLooper = false;
		    if(Looper.myLooper() == null)
		    {
		    	Looper.prepare();
		    	bQuitLooper = true;
		    }
		    
		    try {
	        	mAchievementsClient.increment(achievementId,stepNumber);
	        }catch (Exception e)
	        {
	        	Log.e(TAG,e.toString());
	        } 
		    
		    if(bQuitLooper)
		      Looper.loop();
      });
  }
  
  public String GetCurrentUserName()
  {
      return mDisplayName;
  }
  
  public String GetCurrentUserImageURL()
  {
	  return mImageURL;
  }
  
  public String GetCurrentUserID()
  {
	  return mPlayerId;
  }

   /**
    * Returns the store's formatted one-time price for the first matching product. It returns
    * defParice when setup has not finished or the id was not returned by the query.
    */
   public String GetLocalPrice(final String productId, final String defParice) {
		if (listOfProductDetails == null)
			return defParice;
		for (ProductDetails details : listOfProductDetails) {
			if (details.getProductId().equals(productId)) {
				return details.getOneTimePurchaseOfferDetails().getFormattedPrice();
			}
		}
       return defParice;
   }
}
