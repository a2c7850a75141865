/*
 * Takes one of three roles depending on its constructor. The default constructor keeps a map from
 * each Bus to its RouteList, filled by assignRoutes and read by getRouteList. The ByteStream
 * constructor builds 60 MixerLayout entries from one stream. The Object constructor wraps a
 * MixerBase, and dispatchEvent sends incoming records to its meters. Record types map to fixed
 * player slots: A variants go to slot 0, B variants to slot 1, and C variants, D records and
 * ParamStatusA go to slot 2.
 */
package blob.routing21;

import blob.buffer.ByteStream;
import blob.codec3.BaseRecord;
import blob.codec3.ChannelNameList;
import blob.codec3.ChannelNameListC;
import blob.codec3.BaseRecordC;
import blob.codec3.ParamStatus;
import blob.codec3.ChannelNameListA;
import blob.codec3.BaseRecordA;
import blob.codec3.ParamStatusA;
import blob.codec3.BaseRecordD;
import blob.codec3.ChannelNameListB;
import blob.codec3.BaseRecordB;
import blob.dsp.control.MultitrackPlayer;
import blob.dsp.control.PlayerSource;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.parser3.MixerLayout;
import blob.session8.MixerSyncTask;
import blob.pref.ValueHolder;
import blob.scene3.Record;
import blob.transport2.TransportSource;

import java.util.ArrayList;
import java.util.HashMap;

public class Dispatcher {

    public final Object store;

    public Dispatcher() {
        this.store = new HashMap<Bus, RouteList>();
    }

    public Dispatcher(ByteStream stream) {

        // All 60 layouts are built in index order from the same stream.
        MixerLayout[] list = new MixerLayout[60];
        this.store = list;

        for (int i = 0; i < list.length; i++) {
            list[i] = new MixerLayout(stream);
        }
    }

    /**
     * For each bus of the model, collects the routes that target it, keeping their order in the
     * input list. A route with channels {2} lands only on the bus whose id is 2. Putting the list
     * into the map replaces any earlier list for that bus.
     */
    public void assignRoutes(ArrayList<Route> routes, MixerModel model) {

        Iterable<Bus> buses = model.getBuses();

        for (Bus channel : buses) {

            RouteList list = new RouteList();

            for (int i = 0, length = routes.size(); i < length; i++) {

                Route route = routes.get(i);
                int[] channelList = route.channels;
                Bus[] groupList = route.routes;

                // A route without explicit targets applies to every bus
                if (groupList.length != 0 || channelList.length != 0) {

                    boolean found = false;

                    for (int j = 0, length2 = groupList.length; j < length2; j++) {
                        // Buses are matched by identity, not by equals.
                        if (channel == groupList[j]) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) for (int j = 0, length2 = channelList.length; j < length2; j++) {
                        // Channel ids are compared with the bus id. There is no break, but once a
                        // match is found the result stays true.
                        if (channelList[j] == channel.id) {
                            found = true;
                        }
                    }

                    if (!found) continue;
                }

                list.addRoute(route);
            }

            ((HashMap) store).put(channel, list);
        }
    }

    
    public RouteList getRouteList(Bus routing) {
        // Returns null for a bus that assignRoutes never handled.
        return (RouteList) ((HashMap) store).get(routing);
    }

    
    /**
     * Returns false only for record types it does not recognise. A recognised record returns true
     * even when the meters array is empty and nothing is updated, because control then falls
     * through to the final return.
     */
    public boolean dispatchEvent(Record event) {

        MixerBase mixer = (MixerBase) store;

        if (event instanceof ChannelNameListB) {

            TransportSource[] sources = mixer.meters;
            if (sources.length != 0) {

                PlayerSource player = (PlayerSource) sources[1];

                ChannelNameList names = (ChannelNameList) event;

                // An updated list adds its names as tracks; otherwise the names go through
                // MixerSyncTask.forEachValid.
                if (names.updated)
                    player.addTracks(names.names);
                else
                    MixerSyncTask.forEachValid(player, names.names);

                return true;
            }
        }
        else if (event instanceof ChannelNameListA) {

            TransportSource[] sources = mixer.meters;
            if (sources.length != 0) {

                PlayerSource player = (PlayerSource) sources[0];

                ChannelNameList names = (ChannelNameList) event;

                if (names.updated)
                    player.addTracks(names.names);
                else
                    MixerSyncTask.forEachValid(player, names.names);

                return true;
            }
        }
        else if (event instanceof ChannelNameListC) {

            TransportSource[] sources = mixer.meters;
            if (sources.length != 0) {

                PlayerSource player = (PlayerSource) sources[2];

                ChannelNameList names = (ChannelNameList) event;

                if (names.updated)
                    player.addTracks(names.names);
                else
                    MixerSyncTask.forEachValid(player, names.names);

                return true;
            }
        }
        else if (event instanceof BaseRecordA) {

            TransportSource[] sources = mixer.meters;
            if (sources.length != 0) {
                ((PlayerSource) sources[0]).updateTrack((BaseRecord) event);
                return true;
            }
        }
        else if (event instanceof BaseRecordB) {

            TransportSource[] sources = mixer.meters;
            if (sources.length != 0) {
                ((PlayerSource) sources[1]).updateTrack((BaseRecord) event);
                return true;
            }
        }
        else if (event instanceof BaseRecordC) {

            TransportSource[] sources = mixer.meters;
            if (sources.length != 0) {
                ((PlayerSource) sources[2]).updateTrack((BaseRecordC) event);
                return true;
            }
        }
        else if (event instanceof BaseRecordD) {

            TransportSource[] sources = mixer.meters;
            if (sources.length != 0) {

                // Slot 2 must be a MultitrackPlayer for this record type.
                MultitrackPlayer player = (MultitrackPlayer) sources[2];

                BaseRecordD recorderEvent = (BaseRecordD) event;

                player.recordState.transfer(recorderEvent.id, null, player.recordState);
                ValueHolder<Integer> position = player.elapsed;
                position.transfer((int) recorderEvent.time, null, player.elapsed);
                ValueHolder<Integer> duration = player.length;
                duration.transfer((int) recorderEvent.duration, null, player.length);
                // Remaining is read from elapsed and length after the two transfers above, as
                // position minus duration. If those hold 30 and 100, remaining gets -70.
                player.remaining.transfer((int) position.value - (int) duration.value, null, player.remaining);

                return true;
            }
        }
        else if (event instanceof ParamStatusA) {

            TransportSource[] sources = mixer.meters;
            if (sources.length != 0) {
                ((PlayerSource) sources[2]).setStatus((ParamStatusA) event);
                return true;
            }
        }
        else if (event instanceof ParamStatus) {

            TransportSource[] sources = mixer.meters;
            if (sources.length != 0) {

                // A plain ParamStatus goes only to slots 0 and 1, through this two-element copy.
                TransportSource[] sourceArr = new TransportSource[2];
                sourceArr[0] = sources[0];
                sourceArr[1] = sources[1];

                for (int i = 0; i < 2; i++) {
                    ((PlayerSource) sourceArr[i]).setStatus((ParamStatus) event);
                }

                return true;
            }
        }
        else {
            return false;
        }

        return true;
    }

    /**
     * The wrapped value must be a MixerBase for dispatchEvent to work.
     */
    public Dispatcher(Object value) {
        this.store = value;
    }
}
