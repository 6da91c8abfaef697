// Stand-in for the analytics SDK's install-campaign receiver (an outside analytics service, not
// rebuilt here): it only logs the install referrer it gets.
package base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BaseReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("CampaignReceiver", "referrer " + intent.getStringExtra("referrer"));
    }
}
