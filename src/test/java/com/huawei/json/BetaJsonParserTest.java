package com.huawei.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.modle.FeedbackInfo;
import com.huawei.modle.FeedbackTaskInfo;
import com.huawei.modle.TaskDetailInfo;
import com.huawei.modle.TaskInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The parsers on the server shapes the task square, task detail, My tasks and feedback screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class BetaJsonParserTest {

    @Test
    public void myTaskListTiesExtraAppsToTheirTaskAndDropsFinishedTasks() {
        List<TaskInfo> tasks = BetaJsonParser.parseTaskInfoList("[{\"taskUri\":\"t1\",\"appName\":\"Mail\","
            + "\"startDate\":\"2026-01-02\",\"appVersion\":\"1.2\",\"sha256App\":\"ab\",\"source\":\"APP\","
            + "\"extraAppInfos\":[{\"name\":\"Helper\",\"packageName\":\"p.helper\",\"sha256\":\"cd\"}]},"
            + "{\"taskUri\":\"t2\",\"taskStatus\":\"Finish\"}]");
        assertEquals(1, tasks.size());
        TaskInfo task = tasks.get(0);
        assertEquals("1.2", task.getVersion());
        assertEquals("ab", task.getSHA256());
        assertEquals(1, task.getExtraApks().size());
        assertEquals("t1", task.getExtraApks().get(0).getTaskUri());
        assertEquals("2026-01-02", task.getExtraApks().get(0).getStartDate());
        assertEquals("cd", task.getExtraApks().get(0).getSHA256());
    }

    @Test
    public void squareListReadsTheDataNodeAndDropsFinishedTasks() {
        List<TaskInfo> tasks = BetaJsonParser.parseUnfinishedTaskList("{\"data\":[{\"taskUri\":\"t1\","
            + "\"taskName\":\"Try mail\",\"appState\":\"accept_task\",\"accepted\":\"false\",\"score\":\"5\"},"
            + "{\"taskUri\":\"t2\",\"taskStatus\":\"finish\"}]}");
        assertEquals(1, tasks.size());
        assertEquals("Try mail", tasks.get(0).getTaskName());
        assertEquals("accept_task", tasks.get(0).getAppState());
        assertEquals("false", tasks.get(0).getIsAccepted());
        assertEquals("5", tasks.get(0).getSore());
        assertTrue(BetaJsonParser.parseUnfinishedTaskList("[]").isEmpty());
    }

    @Test
    public void taskDetailKeepsOnlyThePicturesOfTheFirstEntry() {
        TaskDetailInfo detail = BetaJsonParser.parseTaskDetail("{\"status\":\"ok\",\"result\":{\"creator\":\"Dev\","
            + "\"introduction\":\"Hello\",\"source\":\"KIT\",\"pictureInfos\":[{\"pictures\":[{\"picture\":\"a.png\"}]},"
            + "{\"pictures\":[{\"picture\":\"b.png\"}]}]}}");
        assertEquals("Dev", detail.getCreator());
        assertEquals("Hello", detail.getTaskIntro());
        assertEquals("KIT", detail.getSource());
        assertEquals(1, detail.getPicList().size());
        assertTrue(detail.getPicList().get(0).contains("a.png"));
        assertNull(BetaJsonParser.parseTaskDetail("{\"result\":{}}").getPicList());
    }

    @Test
    public void feedbackListCutsTheMoodTagAndReadsRepliesAndPictures() {
        List<FeedbackInfo> list = BetaJsonParser.parseFeedbackList("[{\"description\":\"Crash on start#normal\","
            + "\"pictures\":[\"/p/1.png\",\"\"],\"replies\":[{\"desc\":\"Fixed\",\"user\":\"dev\"}]},"
            + "{\"description\":\"Nice app#good\"}]");
        assertEquals(2, list.size());
        assertEquals("Crash on start", list.get(0).getStrFeedbackInfo());
        assertEquals(1, list.get(0).getImgList().size());
        assertEquals("Fixed", list.get(0).getReplyInfoList().get(0).getContent());
        assertEquals("dev", list.get(0).getReplyInfoList().get(0).getUserName());
        assertEquals("Nice app", list.get(1).getStrFeedbackInfo());
    }

    @Test
    public void feedbackTaskListCountsNewMessagesAndStopsAtAnItemWithoutThem() {
        List<FeedbackTaskInfo> list = BetaJsonParser.parseFeedbackTaskList("[{\"taskUri\":\"t1\","
            + "\"newMessages\":{\"messages\":[{\"uri\":\"m1\",\"type\":\"reply_message\"}]},"
            + "\"data\":[{\"date\":\"d\",\"desc\":\"x\",\"user\":\"u\"}]},{\"taskUri\":\"t2\"},"
            + "{\"taskUri\":\"t3\",\"newMessages\":{\"messages\":[]}}]");
        assertEquals(1, list.size());
        assertEquals("t1", list.get(0).getTaskUri());
        assertEquals(1, list.get(0).getNewMsgCount());
        assertEquals(1, list.get(0).getMessageList().size());
        assertNull(BetaJsonParser.parseFeedbackTaskList("[]"));
    }
}
