/*
 * Adds and removes content reminders and favorite channels on the remote channel service, then
 * mirrors each change in the session manager's local reminders store. Each method calls the server
 * first and touches the local store only after that call has gone through without error.
 * addReminder, removeReminder and removeFavoriteChannel print failures and return false, while
 * addFavoriteChannel throws instead.
 */
package com.melveren.tivibucep.activity;

import com.evridex.iiscache.model.BtvResultCode;
import com.evridex.iiscache.model.BtvResultResponse;
import com.evridex.iiscache.model.EpgResultCode;
import com.evridex.iiscache.model.ReminderListResponse;
import com.evridex.webtv.commons.network.Channel;
import com.evridex.webtv.commons.network.SessionEntry;
import com.melveren.tivibucep.TivibuManager;

/**
 * Class for adding or removing content reminders and favorite channels (remote API calls)
 *
 */
public final class FavoritesManager {

    /**
     * Succeeds only for a non-null response with no error flag and EpgResultCode.SUCCESS. Any
     * exception, including one from a null reminder, is printed and yields false.
     */
    public static boolean addReminder (SessionEntry reminder) {
    	boolean success = false;
        try {
            ReminderListResponse response = TivibuManager.getInstance().getChannelService().addEpgReminder(reminder.getReminder());
            if ((response != null) && !response.getHasError() && (response.getReturnResult() == EpgResultCode.SUCCESS)) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (success) {
        	TivibuManager.getInstance().getSessionManager().reminders.addReminder(reminder);
        }

        return success;
    }

    /**
     * Checks the local favorites first: with 12 or more already stored, or with the channel id
     * already present, it throws without calling the server. Example: 11 stored favorites pass the
     * check, and a successful call makes 12. A non-numeric channel id makes Long.parseLong throw
     * NumberFormatException, which also propagates.
     */
    public static boolean addFavoriteChannel (Channel channel) {
        try {
            if (TivibuManager.getInstance().getSessionManager().reminders.getFavorites().size() >= 12) {
                throw new Exception("En fazla 12 kanal ekleyebilirsiniz.");
            } else if (TivibuManager.getInstance().getSessionManager().reminders.isFavorite(channel.getChannelId())) {
                throw new Exception("Kanal favorilerinizde mevcut");
            } else {
                BtvResultResponse response = TivibuManager.getInstance().getChannelService().addFavouriteChannels(Long.parseLong(channel.getChannelId()));
                if ((response != null) && !response.getHasError() && (response.getResult() == BtvResultCode.SUCCESS)) {
                	TivibuManager.getInstance().getSessionManager().reminders.addFavorite(channel);
                    return true;
                } else {
                    throw new Exception("Hata oluştu");
                }
            }
        } catch (Throwable e) {
            // Every throwable, including the checked Exceptions created above, reaches the caller
            // unchanged through rethrow, so callers must catch Exception to read its message.
            throw rethrow(e);
        }
    }

    /**
     * Success means only that removeEpgReminder returned without throwing; its return value is not
     * examined before the local reminder is removed.
     */
    public static boolean removeReminder (SessionEntry reminder) {
    	boolean success = false;
    	try {
        	TivibuManager.getInstance().getChannelService().removeEpgReminder(reminder.getReminder());
        	success = true;
        } catch (Exception e) {
        	e.printStackTrace();
        }

    	if (success) {
    		TivibuManager.getInstance().getSessionManager().reminders.removeReminder(reminder);
        }

    	return success;
    }

    public static boolean removeFavoriteChannel (Channel channel) {
        boolean success = false;
        try {
            BtvResultResponse response = TivibuManager.getInstance().getChannelService().removeFavouriteChannels(Long.parseLong(channel.getChannelId()));
            if ((response != null) && !response.getHasError() && (response.getResult() == BtvResultCode.SUCCESS)) {
                TivibuManager.getInstance().getSessionManager().reminders.removeFavorite(channel);
                success = true;
            } else {
                // Thrown to reach the catch below, which prints it and leaves success false; the
                // local favorite stays unless the server reported SUCCESS.
                throw new Exception("Hata oluştu");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    // Rethrows any throwable unchanged, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow (Throwable thrown) throws T {
        throw (T) thrown;
    }
}
