package com.melveren.tivibucep.rating;

import android.content.Context;

import com.evridex.webtv.commons.util.Logs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

/**
 * Manages ratings
 */
public final class RatingManager {
	/** See constructor */
	final String userUuid;

	/** See constructor*/
	final String sessionId;


	/** used to clear rating buffers in each vod period */
	final int vodPeriod;

	/** used to clear rating buffers in each btv period */
	final int btvPeriod;

	/**
	 * A rating is discarded once its failure count, raised by one on each failed submit, is
	 * greater than this value.
	 */
	private final int maxSubmitCount;

	/** used as upper bound of random integer, used to determine how long to wait between each post */
	private final int randomDelay;

	/** same url used for handshake and actual submit */
	String serverUrl;
	/**
	 * Both security values go into the handshake body as they are, without the URL encoding
	 * applied to uuid and sessionId.
	 */
	String securityPrmOne;
	String securityPrmTwo;

	/** Minute of the last processed timer tick */
	private int lastMinute = -1;

	/**
	 * vodRatings holds only CodRating objects and btvRatings holds every other rating. Both are
	 * read and cleared on the timer thread, and by stop, which waits for a running tick.
	 */
	private List vodRatings = new ArrayList();
	private List btvRatings = new ArrayList();

	/**
	 * Only created when a context is given.
	 */
	private RatingStore database;

	/**
	 * Set only after a handshake answers 200. While false, submits are not sent and count as a
	 * failed attempt.
	 */
	volatile boolean handshakeDone = false;
	/**
	 * Keeps a second handshake from starting while one is running. It is cleared by
	 * performHandshake and again by HandshakeTask.
	 */
	volatile boolean busy = false;

	/**
	 * One thread runs handshakes and submits in the order they were queued. So keyIndex, set by a
	 * handshake, is seen by every submit queued after it.
	 */
	ExecutorService executor = Executors.newSingleThreadExecutor();

	/** Obtained during handshake to be reused during submit work */
	int keyIndex = -1;

	/** Platform value of client determining platform specific values used during submit work */
	Platform platform;

	/** vno id sent with each rating */
	private int vnoId;

	/**
	 * Used to keep track which time segments we are in based on last post time of rating type
	 */
	private int lastBtvPost = -1;
	/**
	 * Minute values from clock.minuteOfDay of the last BTV and VOD post. A period elapses when the
	 * current minute minus the last post minute reaches btvPeriod or vodPeriod.
	 */
	private int lastVodPost = -1;

	/** Used to obtain Rating objects at required timings for current values */
	private final RatingProvider ratingSource;

	/** Used to obtain the current time and its minute and second values */
	private final DateCalculator clock;

	/** data and timing is logged using this listener */
	RatingListener logger = new NoOpRatingListener();


	/** Used to execute scheduled requests */
	private Timer timer;

	private static boolean enabled = false;

	/**
	 * Serialises database changes made by requeueRatings and deleteRatings.
	 */
	private ReentrantLock lock = new ReentrantLock();

	private final ServerConfig serverConfig;

	/**
	 * Creates a new Rating Manager
	 * @param config Configuration of service.
	 * @param platform Platform code, used in internal processes
	 * @param ratingSource Rating source.
	 * @param clock Clock used to calculate timings within the service
	 * @param sessionUuid Session id.
	 * @param userUnique Uuid of the user.
	 * @param context Android context.
	 * @param sPrmOne First part of authentication.
	 * @param sPrmTwo Second part of authentication.
	 * @param vno vno id
	 */
	public RatingManager(final ServerConfig config, final int platform, final RatingProvider ratingSource, final DateCalculator clock,
			 final String sessionUuid, final String userUnique, final Context context, final String sPrmOne,
			 final String sPrmTwo, final int vno) {
		this.platform = Platform.fromCode(platform);
		serverConfig = config;
		this.ratingSource = ratingSource;
		sessionId = sessionUuid;
		userUuid = userUnique;
		this.clock = clock;
		if (context != null)
			database = new RatingStore(context);
		securityPrmOne = sPrmOne;
		securityPrmTwo = sPrmTwo;
		serverUrl = config.getServerUrl();
		btvPeriod = config.getBtvPeriod();
		vodPeriod = config.getVodPeriod();
		maxSubmitCount = config.getMaxSubmitCount();
		randomDelay = config.getRandomDelay();
		vnoId = vno;
	}

	/**
	 * Joins the rating fields with "&", numbering them from 1. Then it appends auth, an HMAC-SHA1
	 * in upper-case hex of the joined text. The key is "*" + userUuid + a 5-character slice +
	 * sessionId + "*".
	 */
	private String buildQueryString(final List ratings) {
		final StringBuilder data = new StringBuilder();
		final int size = ratings.size();
		for (int i = 0; i < size; ++i) {
			Rating rating = (Rating) ratings.get(i);
			String template = rating.buildRequestUrl();
			QueryBuilder builder = new QueryBuilder(template);
			builder.replaceFirst("{sessionId}", sessionId);
			// {num} is in every field name, so all copies are replaced, not just the first.
			builder.replaceAll("{num}", String.valueOf(i + 1));
			builder.replaceFirst("{clientType}", String.valueOf(platform.getCode()));
			builder.replaceFirst("{familyMember}", "256");
			builder.replaceFirst("{vnoId}", String.valueOf(vnoId));
			data.append(builder.build());

			// Avoids a trailing "&" before "&auth=" is added.
			if (i != size - 1)
				data.append("&");
		}

		String fields = data.toString();

		// build auth
		String auth = null;

		try {
			// keyIndex n takes characters 5n to 5n+5. For example, 9 takes 45 to 50, so the value
			// needs at least 50 characters. While keyIndex is still -1 the slice throws, and auth
			// is appended as the text "null".
			final String key = platform.decodeValue().substring(5 * keyIndex, 5 * (keyIndex + 1)); // pick key from array
			final StringBuilder authKeyBuilder = new StringBuilder();
			authKeyBuilder.append("*").append(userUuid).append(key).append(sessionId).append("*");
			final String authKey = authKeyBuilder.toString();
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(authKey.getBytes("UTF-8"), mac.getAlgorithm()));
			// The MAC covers only the rating fields, before the auth field is added.
			final byte[] rawHmac = mac.doFinal(fields.getBytes());
			auth = StreamUtils.toHex(rawHmac);
		} catch (final Exception e) {
			e.printStackTrace();
		}

		data.append("&auth=").append(auth);

		return data.toString();
	}

	/**
	 * Returns null if the URL cannot be opened. The callers' later calls on it then throw and are
	 * caught there. HTTPS connections get ServerHostnameVerifier.
	 */
	private HttpURLConnection openConnection(final String url, final String charset) {
		HttpURLConnection connection = null;

		try {
			if (url.contains("https://")) {
				HttpsURLConnection httpsConnection = (HttpsURLConnection) new URL(url).openConnection();
				httpsConnection.setHostnameVerifier(new ServerHostnameVerifier(this));

				connection = httpsConnection;
			} else
				connection = (HttpURLConnection) new URL(url).openConnection();
		} catch (final Exception e) {
			logger.logError("Error creating httpconnection object");
			return connection;
		}

		try {
			connection.setDoOutput(true);
			connection.setDoInput(true);
			// Only the connect timeout is set. Reads use the connection's default.
			connection.setConnectTimeout(30000);
			connection.setRequestProperty("Accept-Charset", charset);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + charset);
		} catch (final Exception e) {
			logger.logError("Error creating httpconnection object");
			return connection;
		}

		return connection;
	}

	/**
	 * To be executed in background. Establishes handshake with remote server and performs necessary actions.
	 */
	final void performHandshake() {
		// Returns at once if a handshake is already marked busy.
		if (busy)
			return;
		else
			busy = true;

		// Gives 0 to 9. Rounding makes 0 and 9 half as likely as the other values.
		final int rand = (int) Math.round(Math.random() * 9.0D);
		// The server is given the longer of the two posting periods.
		final int pingTime = Math.max(btvPeriod, vodPeriod);

		// build url
		final String template = "ratingType1=conf&userUniqueID1={uuid}&sessionID1={sessionId}&rand1={rand}&pingTime1={pingTime}&clientType1={clientTypeId}&securityPrmOne1={securityPrmOne}&securityPrmTwo1={securityPrmTwo}";

		QueryBuilder builder = new QueryBuilder(template);
		builder.replaceFirst("{uuid}", URLEncoder.encode(this.userUuid))
				.replaceFirst("{sessionId}", URLEncoder.encode(this.sessionId))
				.replaceFirst("{rand}", String.valueOf(rand)).replaceFirst("{pingTime}", String.valueOf(pingTime))
				.replaceFirst("{clientTypeId}", String.valueOf(platform.getCode()))
				.replaceFirst("{securityPrmOne}", securityPrmOne).replaceFirst("{securityPrmTwo}", securityPrmTwo);

		final String fullUrl = builder.build();

		logger.logDebug(fullUrl);

		// execute handshake request
		boolean success = false;
		try {
			final HttpURLConnection connection = openConnection(serverUrl, "utf-8");

			OutputStream output = null;
			try {
				output = connection.getOutputStream();
				output.write(fullUrl.getBytes("utf-8"));
			} catch (final Exception e) {
				logger.logError("Exception during connection while establishing handshake connection");
				e.printStackTrace();
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (final IOException e) {}
				}
			}

			try {
				logger.logInfo("HANDSHAKE RESPONSE CODE: " + connection.getResponseCode());
				// getResponseCode throws if no HTTP response arrived. The error stream is logged
				// in that case.
				success = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
			} catch (final Exception e) {
				Logs.warn("Error stream:");
				InputStream is = connection.getErrorStream();

				byte[] content = StreamUtils.readAll(is);
				Logs.warn(new String(content, "utf-8"));

			}
		} catch (final Exception e) {
			logger.logWarn("Exception during connection while establishing handshake");
			e.printStackTrace();
		}

		// keyIndex changes only after a 200 answer. Until then, submits keep using the previous
		// key.
		if (success) {
			handshakeDone = true;
			keyIndex = rand; // index used to select key from multiple alternative keys
		}

		busy = false;
	}

	/**
	 * To be executed in background. Submits ratings to remote server
	 * @param ratings Ratings to be sent
	 * @param forDbRatings Flag to determine whether this call was executed for db level rating handling
	 */
	final void submitRatings(final List ratings, final boolean forDbRatings) {
		// The query is built even when no handshake exists yet. It is then logged but not sent.
		final String fullUrl = buildQueryString(ratings);

		if (forDbRatings)
			logger.logInfo("------ submitting failed ratings ------");
		else
			logger.logInfo("****** submitting ratings ******");
		logger.logDebug(fullUrl);

		// execute submit request
		boolean success = false;

		if (handshakeDone) {
			try {
				final HttpURLConnection connection = openConnection(serverUrl, "utf-8");
				logger.logInfo("Full Query:");
				logger.logInfo(serverUrl + "?" + fullUrl);

				OutputStream output = null;
				try {
					output = connection.getOutputStream();
					output.write(fullUrl.getBytes("utf-8"));
					output.flush();
				} catch (final Exception e) {
					logger.logError("Exception during opening outputstream while submitting rating data");
					e.printStackTrace();
				} finally {
					if (output != null) {
						try {
							output.close();
						} catch (final IOException e) {}
					}
				}

				final int respCode = connection.getResponseCode();
				logger.logInfo("SUBMIT RESPONSE CODE: " + respCode);
				String responseBody = null;
				// error responses are read from the error stream
				try {
					// A negative code means no valid HTTP status. That case and codes of 400 and
					// above are read from the error stream.
					InputStream is = respCode < 0 || respCode >= HttpURLConnection.HTTP_BAD_REQUEST ? connection.getErrorStream() : connection.getInputStream();
					if (is != null) {
						final byte respBody[] = StreamUtils.readAll(is);
						responseBody = respBody != null ? new String(respBody) : null;
					} else {
						responseBody = null;
					}
				} catch (final Exception e) {
					logger.logError("Exception during reading submit response body");
					e.printStackTrace();
				}

				logger.logInfo("RESPONSE BODY: " + responseBody);

				if (respCode == HttpURLConnection.HTTP_OK) {
					success = true;

					// Still counts as success. The batch is deleted, and a new handshake is queued
					// behind it.
					if (responseBody != null && responseBody.contains("authorization is about to expire")) {
						logger.logInfo("ABOUT TO EXPIRE; RE-ESTABLISHING HANDSHAKE");
						startHandshake();

					}

				} else if (respCode == HttpURLConnection.HTTP_BAD_REQUEST) {
					// The batch is requeued and a new handshake is queued. handshakeDone stays
					// true meanwhile.
					if (responseBody != null && responseBody.contains("authorization has expired")) {
						logger.logInfo("EXPIRED; RE-ESTABLISHING HANDSHAKE");
						startHandshake();
					}

				} else if (respCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
					logger.logWarn("Operation failed because authentication has failed for the user.");
				}

			} catch (final Exception e) {
				logger.logWarn("Exception during connection while submitting rating data");
				e.printStackTrace();
			}
		} else if (!handshakeDone) {
			logger.logWarn("Can not submit: Handshake not established");
		}

		// put back into queue if not succeeded or final fail
		if (success)
			deleteRatings(ratings);
		else
			requeueRatings(ratings);
	}

	/**
	 * Waits 1 to randomDelay seconds before posting. For example, randomDelay 30 gives
	 * (int)(r*30)+1, which is 1..30 s. A randomDelay of 0 always gives 1 s.
	 */
	private void scheduleSubmit(final List ratings, final boolean forDb) {
		if (ratings.isEmpty())
			return;

		final int secs = (int) (Math.random() * this.randomDelay) + 1;
		final int millis = secs * 1000;

		logger.logDebug("Scheduled to post after " + millis + " ms");

		final SubmitScheduleTask task = new SubmitScheduleTask(this, ratings, forDb);
		timer.schedule(task, millis);
	}

	/**
	 * Increments the submit count of failed ratings; stores them in db or disposes them. Guarded by the lock.
	 * @param failedRatings Ratings whose submit failed
	 */
	final void requeueRatings(final List failedRatings) {
		// New failures (rowId -1) are inserted once. Ratings already stored get their new count
		// written back. A rating past the limit is removed from the database if it was stored.
		lock.lock();

		try {
			for (Iterator iterator = failedRatings.iterator(); iterator.hasNext();) {
				Rating rating = (Rating) iterator.next();
				rating.setNumSubmits(rating.getNumSubmits() + 1);

				if (rating.getNumSubmits() > maxSubmitCount) {
					logger.logWarn("Rating disposed due to exceeding max submit count: " + rating.toString());

					if (rating.getRowId() != -1) {
						database.deleteRating(rating);

						logger.logWarn("Also deleted from db.");
					}
				} else if (database != null) {
					// add to db; without a store the rating is dropped
					if (rating.getRowId() == -1)
						database.insertRating(rating);
					else
						database.updateNumSubmits(rating);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Removes submitted ratings from db. Guarded by the lock.
	 * @param submittedRatings Ratings that were submitted
	 */
	final void deleteRatings(final List submittedRatings) {
		// Ratings never stored (rowId -1) need no database work.
		lock.lock();

		try {
			for (Iterator iterator = submittedRatings.iterator(); iterator.hasNext();) {
				Rating rating = (Rating) iterator.next();

				if (rating.getRowId() != -1)
					database.deleteRating(rating);
			}
		} finally {
			lock.unlock();
		}
	}

	final void startHandshake() {
		// Runs after any submits already queued on the executor.
		executor.submit(new HandshakeTask(this));
	}

	/**
	 * Gets executed once per minute
	 */
	private void onRatingTimer() {
		// Ticks do nothing unless start has created the timer.
		if (timer == null)
			return;

		final Date date = clock.getNow();
		final int secondsOfMinute = clock.secondOfMinute(date);

		logger.logDebug("On rating timer: " + date + ", seconds of minute: " + secondsOfMinute);

		// add ratings
		final int minuteNow = clock.minuteOfDay(date);
		final boolean first = lastMinute == -1;

		if (first) {
			// just setup configuration this time
			logger.logWarn("On first tick, configuring. Rating will not be submitted!");
			// The first tick only records the minute. The first rating is taken on the next
			// minute.
			lastBtvPost = lastVodPost = lastMinute = minuteNow;
		} else {
			// The minute counts from midnight, so on a new day the last values move back a day.
			if (minuteNow < lastMinute - 720) {
				lastMinute -= 1440;
				lastBtvPost -= 1440;
				lastVodPost -= 1440;
			}

			if (minuteNow > lastMinute + 1) {
				// just a heads up for logging purposes, not a problem on itself
				logger.logWarn("Rating could have been skipped for: " + date);
			}

			// A second tick in the same minute, or an earlier one, takes no rating, so each minute
			// is rated at most once.
			if (minuteNow <= lastMinute) {
				// will not start execution if rating is done for this minute
				logger.logWarn("Rating skipped for: " + date);
			}
			else {
				logger.logDebug("Entered makeRating()");

				// Advanced before asking the provider, so a failing provider still uses up the
				// minute.
				lastMinute = minuteNow;
				boolean available = false;
				Rating rating;

				try {
					available = ratingSource.isAvailable();
				} catch (final Exception e) {
					e.printStackTrace();
				}

				if (available) {
					try {
						rating = ratingSource.nextRating();
						// Any rating that is not a CodRating is cast to BtvRating. A
						// ClassCastException is caught below and that minute's data is lost.
						if (rating instanceof CodRating) {
							vodRatings.add(rating);
						} else {
							BtvRating brating = (BtvRating) rating;

							btvRatings.add(brating);
						}
					} catch (final Exception e) {
						e.printStackTrace();

						logger.logWarn("Exception while creating a rating log for current minute, data lost");
					}
				} else {
					logger.logDebug("No rating logging occured for current minute");
				}

				// make rating ... done

				// do handshake
				if (!handshakeDone)
					startHandshake();

				// send ratings
				// start, check btv ratings
				if (minuteNow - lastBtvPost >= btvPeriod) {
					// The period restarts even when nothing is sent. For example, with btvPeriod 5
					// and the last post at minute 10, the next post is at minute 15.
					lastBtvPost = minuteNow;

					if (!btvRatings.isEmpty()) {
						// A copy is needed because the list is cleared now but sent later on the
						// executor thread.
						final List copy = new ArrayList(btvRatings);
						scheduleSubmit(copy, false);
						btvRatings.clear();
					}

					// Stored failures are sent in their own batch, flagged as database ratings.
					if (database != null && database.hasTvRatings()) {
						logger.logDebug("Posting failed Tv ratings: " + database.getTvRatings().size());
						scheduleSubmit(database.getTvRatings(), true);
					}
				}

				if (minuteNow - lastVodPost >= vodPeriod) {
					lastVodPost = minuteNow;

					if (!vodRatings.isEmpty()) {
						final List copy = new ArrayList(vodRatings);
						scheduleSubmit(copy, false);
						vodRatings.clear();
					}

					if (database != null && database.hasVodRatings()) {
						logger.logDebug("Posting failed Vod ratings: " + database.getVodRatings().size());
						scheduleSubmit(database.getVodRatings(), true);
					}
				}
			}
		}

		// schedule next tick at the start of the next minute
		final int secsToNextMinute = (60 - secondsOfMinute);
		// Example: at second 45 the next tick is 15000 ms away, and at second 0 it is 60000 ms
		// away. Values above 60 are clamped to 0.
		final int time = (secsToNextMinute < 0 ? 0 : secsToNextMinute) * 1000;
		// Removes cancelled tasks from the timer queue.
		timer.purge();
		// Each tick schedules the next one, so ticks form a chain of one-shot tasks.
		timer.schedule(new RatingTimerTask(this), time);
	}

	/**
	 * Entry point for RatingTimerTask.
	 */
	protected final synchronized void onTick() {
		onRatingTimer();
	}

	/**
	 * Sets the logger to be used for data and timing logging
	 * @param logger The logger object that data and timing should be logged
	 */
	public final void setLogger(final RatingListener logger) {
		// Rejects null so logger calls never need a null check.
		if (logger == null)
			throw new IllegalArgumentException();

		this.logger = logger;
	}

	/**
	 * Starts the service
	 */
	public final void start() {
		// Restarting drops the old timer with all its pending ticks and submits.
		if (timer != null) {
			timer.purge();
			timer.cancel();
			timer = null;
		}

		timer = new Timer();
		// Makes the next tick a setup tick that takes no rating.
		lastMinute = -1;

		logger.logInfo("Starting Rating Manager. Config:");
		logger.logInfo("Rating server: " + serverUrl);
		logger.logInfo("Vod post period: " + vodPeriod);
		logger.logInfo("Btv post period: " + btvPeriod);
		logger.logInfo("Random post delay: " + randomDelay);

		if (!handshakeDone)
			startHandshake();

		// Runs the first tick right away on the caller's thread.
		onRatingTimer();
	}

	/**
	 * Stops the service. Also cleans any used resources.
	 */
	public final synchronized void stop() {
		// cancel timer
		timer.cancel();

		// save current ratings to db
		for (final Iterator iter = vodRatings.iterator(); iter.hasNext();) {
			// Ratings still in the buffers are stored, if there is a store, so a later start sends
			// them as failed ratings. Submits pending on the cancelled timer are dropped.
			CodRating rating = (CodRating) iter.next();
			if (database != null)
				database.insertRating(rating);
		}
		for (final Iterator iter = btvRatings.iterator(); iter.hasNext();) {
			BtvRating rating = (BtvRating) iter.next();
			if (database != null)
				database.insertRating(rating);
		}
		vodRatings.clear();
		btvRatings.clear();

		// Closed last, after the buffers are saved and after the handshake and submits already
		// queued, which still use it; then the executor thread ends.
		if (database != null)
			executor.execute(database::close);
		executor.shutdown();
	}
}
