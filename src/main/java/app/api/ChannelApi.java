/*
 * Lists channel groups and channels, and fetches a channel's broadcasts for one date.
 */
package app.api;

import com.lormelor.android.models.Broadcast;
import com.lormelor.android.models.Channel;
import com.lormelor.android.models.ChannelGroup;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ChannelApi {

    @GET("/api/v2/channel_groups.json")
    Call<ChannelGroup.Collection> getChannelGroups();

    @GET("/api/v2/channels.json")
    Call<Channel.Collection> getChannels();

    /**
     * date is sent as given in the date query parameter; a null date leaves the parameter out.
     */
    @GET("/api/v2/channels/{id}/broadcasts.json")
    Call<Broadcast.Collection> getChannelBroadcasts(@Path("id") int id, @Query("date") String date);
}
