/*
 * Receives raw server responses and turns each into either an immediate event or a background
 * task. jsonProcessResponse first checks the common error structure; on a server-reported error it
 * posts UNSUCCESS with that structure, otherwise it starts the task that matches the request type
 * and reports the server's own processing time when the response carries one. Every task is handed
 * this object, so all of them share one lock and one EventBus, and all results reach subscribers
 * as Event posts.
 */
package hu.belsarel.waiter.utils;

import com.bugsense.trace.BugSenseHandler;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.greenrobot.event.EventBus;

import hu.belsarel.waiter.event.Event;
import hu.belsarel.waiter.event.EventResultTypeEnum;
import hu.belsarel.waiter.event.EventTypeEnum;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructET;
import hu.belsarel.waiter.utils.jsonstruct.JsonStructError;

/**
 * JSON stringeket dolgozza fel
 *
 */
public class JsonProcess {
    /**
     * Monitor that each task's doInBackground synchronizes on, so two responses are never applied
     * at the same time even if the tasks run on parallel threads.
     */
    Object lock = new Object();
    /**
     * Bus that this class and all tasks post results to; posts come from background threads as
     * well as from the caller's thread.
     */
    EventBus eventBus;

    public JsonProcess(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * json is the raw body, enumName the request it answers, startTime the caller's millisecond
     * timestamp passed on for the task's own timing. Starting a task returns at once; the task
     * posts its result later.
     */
    public void jsonProcessResponse(String json, EventTypeEnum enumName, long startTime) {
        try {
            // Every response is parsed as the error structure first; Gson ignores fields the class
            // does not declare, so any valid JSON object gets past this step.
            JsonStructError jsonError = new Gson().fromJson(json, JsonStructError.class);
            if (jsonError.isHasBelsarelError()) {
                eventBus.post(new Event(enumName, EventResultTypeEnum.UNSUCCESS, jsonError));
            } else {
                // modeName labels the request in the API timing event; a type with no case below
                // leaves it empty and starts no task.
                String modeName = "";
                switch (enumName) {
                case TYPE_LOGIN:
                    modeName = "login";
                    jsonProcessLogin(json, startTime);
                    break;
                case TYPE_MENU:
                    jsonProcessGetMenu(json, startTime);
                    modeName = "getmenu";
                    break;
                case TYPE_LISTPARTIES:
                    jsonProcessGetListParties(json, startTime);
                    modeName = "listparties";
                    break;
                case TYPE_LISTPARTIES_V2:
                    jsonProcessGetListParties_V2(json, startTime);
                    modeName = "listparties_v2";
                    break;
                case TYPE_ORDER:
                    jsonProcessMakeOrder(json,startTime);
                    modeName = "makeorder";
                    break;
                case TYPE_TABLECONSUMPTION:
                    jsonProcessGetTableConsumption(json,startTime);
                    modeName = "gettableconsumption";
                    break;
                case TYPE_TABLECONSUMPTION_V2:
                    jsonProcessGetTableConsumption_v2(json,startTime);
                    modeName = "gettableconsumption_v2";
                    break;
                case TYPE_LOGOUT:
                    jsonProcessLogout(json,startTime);
                    modeName = "logout";
                    break;
                case TYPE_LOCKTABLEPARTY:
                    jsonProcessLockTableParty(json,startTime);
                    modeName = "partylock";
                    break;
                case TYPE_UNLOCKTABLEPARTY:
                    jsonProcessUnLockTableParty(json,startTime);
                    modeName = "partyunlock";
                    break;
                }
                // The server's processing time comes from the et field; a null result, a zero
                // value or any exception here skips the report and does not change the result
                // event.
                try {
                    JsonStructET et = new Gson().fromJson(json, JsonStructET.class);
                    if (et != null && et.getEt() != 0) {

                        EasyTracker easyTracker = EasyTracker.getTracker();
                        easyTracker.sendTiming(SPManager.getString("EnvironmentId","Ismeretlen"),et.getEt(),modeName,"APIProcessed");
                    }
                } catch (Exception e) {
                }
            }
        } catch (JsonSyntaxException e) {
            // For a connection check, a body that is not JSON still shows that the server
            // answered, so it is reported as OK.
            if(enumName == EventTypeEnum.TYPE_IS_CONNECTION)
                eventBus.post(new Event(EventTypeEnum.TYPE_IS_CONNECTION, EventResultTypeEnum.OK, null));
            else {
                BugSenseHandler.sendException(e);
                eventBus.post(new Event(enumName, EventResultTypeEnum.FAILURE, null));
            }
        } catch (Exception e) {
            BugSenseHandler.sendException(e);
            eventBus.post(new Event(enumName, EventResultTypeEnum.FAILURE, null));
        }
    }

    /**
     * Each of these methods creates a new task per response, because an AsyncTask instance can be
     * executed only once.
     */
    public void jsonProcessLogin(String json,long startTime) {
        LoginTask loginTask = new LoginTask(this, json, startTime);
        loginTask.execute(json);
    }

    public void jsonProcessGetMenu(String json,long startTime) {
        GetMenuTask getMenuTask = new GetMenuTask(this, json, startTime);
        getMenuTask.execute(json);
    }

    public void jsonProcessGetListParties(String json,long startTime) {
        ListPartiesTask listPartiesTask = new ListPartiesTask(this, json, startTime);
        listPartiesTask.execute(json);
    }

    public void jsonProcessGetListParties_V2(String json,long startTime) {
        ListPartiesV2Task listPartiesV2Task = new ListPartiesV2Task(this, json, startTime);
        listPartiesV2Task.execute(json);
    }

    /**
     * The order task is built without the json field; its result does not depend on the body.
     */
    public void jsonProcessMakeOrder(String json,long startTime) {
        MakeOrderTask makeOrderTask = new MakeOrderTask(this, startTime);
        makeOrderTask.execute(json);
    }

    public void jsonProcessGetTableConsumption(String json,long startTime) {
        TableConsumptionTask tableConsumptionTask = new TableConsumptionTask(this, json, startTime);
        tableConsumptionTask.execute(json);
    }

    public void jsonProcessGetTableConsumption_v2(String json,long startTime) {
        TableConsumptionV2Task tableConsumptionV2Task = new TableConsumptionV2Task(this, json, startTime);
        tableConsumptionV2Task.execute(json);
    }

    public void jsonProcessLogout(String json,long startTime) {
        LogoutTask logoutTask = new LogoutTask(this, startTime);
        logoutTask.execute(json);
    }

    public void jsonProcessLockTableParty(String json,long startTime) {
        LockTablePartyTask task = new LockTablePartyTask(this, startTime);
        task.execute(json);
    }

    public void jsonProcessUnLockTableParty(String json,long startTime) {
        UnlockTablePartyTask task = new UnlockTablePartyTask(this, startTime);
        task.execute(json);
    }
}
