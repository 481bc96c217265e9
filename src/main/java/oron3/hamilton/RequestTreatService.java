/*
 * IntentService that calls requestTreat on the service API and posts whatever it returns to the
 * default EventBus, so subscribers receive the outcome. An IOException is printed and nothing is
 * posted.
 */
package oron3.hamilton;

import android.app.IntentService;
import android.content.Intent;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import oron3.hamilton.util.service.ServiceAPI;

public class RequestTreatService extends IntentService {

    public RequestTreatService() {
        super("RequestTreatService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;

        try {
            EventBus.getDefault().post(ServiceAPI.getInstance().requestTreat());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
