/*
 * Extends GamePlay with a second stopwatch that runs across a campaign rather than a single level.
 * This campaign clock is stopped and resumed together with the level clock.
 */
package oron3.hamilton.gameplay;

import androidx.fragment.app.FragmentActivity;

import oron3.hamilton.HamiltonGameFragment;
import oron3.hamilton.Stopper;
import oron3.hamilton.graphTheory.Graph;

public class CampaignGamePlay extends GamePlay{

    private static final String TAG = "TAG";
    private HamiltonGameFragment fragment;
    private FragmentActivity activity;
    protected final Stopper campaignStopper;


    public CampaignGamePlay(Graph g, GameListener listener){
        super(g,listener);
        campaignStopper = new Stopper("oron3.hamilton.campaignStopper");
    }

    public CampaignGamePlay(GameListener listener){
        super(listener);
        campaignStopper = new Stopper("oron3.hamilton.campaignStopper");
    }

    /**
     * Ticks the stopper before reading it, the same order getLevelTime uses for the level clock.
     */
    public long getCampaignTime() {
        campaignStopper.tick();
        return campaignStopper.getCurrent();
    }

    /**
     * Super stops the level clock and logs an END event, and then the campaign clock pauses.
     * Because solving a level calls stop, finishing a level also pauses campaign time.
     */
    @Override
    public void stop() {
        super.stop();
        campaignStopper.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        campaignStopper.proceed();
    }

}
