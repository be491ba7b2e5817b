/*
 * Keeps the session's reminders and the channel and favorite lists, and keeps local state in step
 * with the session service. Channels and favorites are both null until loadChannels fills them
 * from XML, so the channel and favorite methods need loadChannels to run first. Local add and
 * remove of reminders notify the optional listener. deleteReminder and unfavoriteChannel only
 * start a server call; the local change happens in the callback handed to the operation. The
 * getters return the live lists, so callers that modify them change the manager's state.
 */
package com.evridex.webtv.commons.network;

import com.evridex.iiscache.model.EpgEntry;
import com.evridex.iiscache.model.Reminder;
import com.evridex.soap.AsyncOperation;
import com.evridex.soap.ResultCallback;
import com.evridex.webtv.commons.util.AsyncCache;
import com.evridex.webtv.commons.util.Logs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ReminderManager {

	/**
	 * Holds SessionEntry objects; duplicate checks go through contains, so SessionEntry equality
	 * decides what counts as the same reminder.
	 */
	private List reminders = new ArrayList();
	private List<Channel> channels;
	private List<Channel> favorites;

	final AppContext context;

	public ReminderManager(AppContext context) {
		super();
		this.context = context;
	}

	private ReminderListener listener;
	
	private  PosterLoader posterLoader = new PosterLoader(this);

	public final AsyncCache getPosterLoader() {
		return posterLoader;
	}

	public static ProgramInfo createProgram(EpgEntry epgEntry,
			com.evridex.iiscache.model.ProgramInfo programDetails) {
		ProgramInfo p = new ProgramInfo(epgEntry);
		p.setDetails(programDetails);
		return p;
	}

	public final void setReminderListener(ReminderListener listener) {
		this.listener = listener;

	}

	public final boolean hasReminders() {
		return !reminders.isEmpty();
	}

	private boolean hasReminder(SessionEntry entry) {
		return reminders.contains(entry);
	}

	/**
	 * The clock is read again for each entry, so an entry that becomes due while the loop runs is
	 * judged by the later time.
	 */
	public final List getCurrentReminders() {
		List currentReminders = new ArrayList();

		if (reminders != null) {
			Iterator i = reminders.iterator();
			while (i.hasNext()) {
				SessionEntry e = (SessionEntry) i.next();
				if (e.isDueAt(context.getFormatter().getNow()))
					currentReminders.add(e);
			}
		}

		return currentReminders;
	}

	public final void deleteReminder(SessionEntry entry,
			ResultCallback callback) {

		// An entry not held locally is refused at once with FALSE and no server call is made.
		if (!hasReminder(entry)) {
			callback.onResult(Boolean.FALSE);
			return;
		}

		AsyncOperation operation = context.getSessionService().removeEpgReminder(
				entry.getReminder());

		// The callback gets this manager, the caller's callback and the entry, so the reply can be
		// applied locally before the caller is told.
		operation.setCallback(new SuccessCallback(this, callback, entry));

		operation.execute();
	}

	public final void unfavoriteChannel(Channel channel,
			ResultCallback callback) {
		if (!isFavorite(channel.getChannelId())) {
			Logs.warn("Trying to unfavorite a channel that has not been added to favorites");
			callback.onResult(Boolean.FALSE);
			return;
		}

		// The id must be numeric text; a non-numeric id throws NumberFormatException after the
		// favorite check has already passed.
		final long channelId = Long.parseLong(channel.getChannelId());
		AsyncOperation operation = context.getSessionService().removeFavouriteChannels(channelId);
		operation.setCallback(new FavoriteRemoveCallback(this, callback, channel));
		operation.execute();
	}

	/**
	 * Replaces both lists with the parser's lists, dropping any favorites that were added or
	 * removed since the last load.
	 */
	public final void loadChannels(String channelXml) {
		ChannelListParser p = ChannelListParser.parse(channelXml);

		channels = p.channels;
		favorites = p.favoriteChannels;
	}

	/**
	 * A null list is ignored, and entries that are already held are skipped with a warning by
	 * addReminder, so the call can be repeated without creating duplicates.
	 */
	public final void addReminders(List list) {
		if (reminders == null)
			reminders = new ArrayList();
		if (list != null) {
			Iterator i = list.iterator();
			while (i.hasNext()) {
				Reminder r = (Reminder) i.next();

				addReminder(new SessionEntry(r));
			}
		}

	}

	/**
	 * Matches by program id rather than by entry equality, so any reminder for the same program
	 * counts.
	 */
	public final boolean hasReminderFor(ProgramInfo program) {
		Iterator it = reminders.iterator();
		while (it.hasNext()) {
			SessionEntry e = (SessionEntry) it.next();
			if (matches(e, program))
				return true;
		}
		return false;
	}

	public final boolean addReminder(SessionEntry entry) {
		if (hasReminder(entry)) {
			Logs.warn("Trying to add a reminder that already exists!");
			return false;
		}
		reminders.add(entry);
		if (listener != null) {
			listener.onReminderAdded(entry);
		}
		return true;
	}

	public final boolean addFavorite(Channel channel) {
		if (favorites.contains(channel)) {
			Logs.warn("Trying to add an already favorited channel to favorites");
			return false;
		}

		favorites.add(channel);
		return true;
	}

	/**
	 * An empty name, and a name that matches no channel, both return the first channel, which
	 * throws IndexOutOfBoundsException when the list is empty.
	 */
	public final Channel findChannel(String name) {
		if (!name.equals(""))

			for (Channel ch : channels) {
				if (ch.getName().equals(name))
					return ch;
			}
		else

			return channels.get(0);
		return channels.get(0);
	}

	public final boolean removeReminder(SessionEntry entry) {
		if (!hasReminder(entry)) {
			Logs.warn("Trying to remove a reminder that doesn't exist!");
			return false;
		} else {
			reminders.remove(entry);
			if (listener != null)
				listener.onReminderRemoved(entry);
			return true;
		}
	}

	public final boolean removeFavorite(Channel channel) {
		if (!favorites.contains(channel)) {
			Logs.warn("Trying to remove a channel that is not favorited");
			return false;
		}

		favorites.remove(channel);
		return true;
	}

	public final List getFavorites() {
		return favorites;
	}

	/**
	 * Returns null when no channel has the id, unlike findChannel, which falls back to the first
	 * channel.
	 */
	public final Channel findChannelById(String channelId) {
		Iterator it = channels.iterator();
		Channel ch;
		while (it.hasNext()) {
			ch = (Channel) it.next();
			if (ch.getChannelId().equals(channelId))
				return ch;
		}
		return null;
	}

	public final List getChannels() {
		return channels;
	}

	public final List getReminders() {
		return reminders;
	}

	public static boolean matches(SessionEntry entry, ProgramInfo program) {
		return entry.getProgramId().equals(program.getProgId());
	}

	/**
	 * Every element must be an EpgEntry, or the cast throws ClassCastException; the result keeps
	 * the input order.
	 */
	public static List wrapPrograms(List programs) {
		ArrayList wrapped = new ArrayList(programs.size());
		for (int i = 0; i < programs.size(); ++i)
			wrapped.add(new ProgramInfo((EpgEntry) programs.get(i)));

		return wrapped;
	}

	/**
	 * Compares by channel id, so a different Channel object with the same id still counts as a
	 * favorite; a null id throws NullPointerException.
	 */
	public final boolean isFavorite(String channelId) {
		for (Channel ch : favorites) {
			if (channelId.equals(ch.getChannelId()))
				return true;
		}
		return false;
	}
}
