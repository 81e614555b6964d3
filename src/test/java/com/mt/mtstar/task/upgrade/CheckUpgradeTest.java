/*
 * Runs the upgrade check end to end. Before each test a seeded 300000-byte package is put under an
 * FTP root served by TestFtpServer, an UpgradeAgentServer is started on a free port with a
 * releases folder to read and an uploads folder to write, and an enabled agent row pointing at it
 * is stored. The tests write release descriptions, schedule CHECK_UPGRADE through the
 * taskScheduler bean and wait for the job to finish. They then check the t_release_download row,
 * the file under NewReleaseDownloader.DOWNLOAD_PATH and the uploaded evaluations. After each test
 * the servers are stopped and the rows and files are deleted by their test ids, so no test sees
 * another's data.
 */
package com.mt.mtstar.task.upgrade;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.constant.TaskTypeEnum;
import com.mt.mtstar.domain.business.SystemConfigSettings;
import com.mt.mtstar.domain.entity.Evaluation;
import com.mt.mtstar.domain.entity.ReleaseDownload;
import com.mt.mtstar.domain.entity.UpgradeAgent;
import com.mt.mtstar.domain.jms.TaskHeader;
import com.mt.mtstar.service.system.SystemConfigService;
import com.mt.mtstar.service.upgrade.EvaluationService;
import com.mt.mtstar.service.upgrade.ReleaseDownloadService;
import com.mt.mtstar.service.upgrade.UpgradeAgentService;
import com.mt.mtstar.stub.agent.UpgradeAgentServer;
import com.mt.mtstar.task.TaskTestContext;
import com.mt.mtstar.task.TestFtpServer;
import com.mt.mtstar.task.scheduler.TaskScheduler;
import com.mt.mtstar.upgrade.NewReleaseDownloader;

/**
 * The upgrade check (the system task CHECK_UPGRADE run through the scheduler) against the upgrade agent stand-in, the
 * release package on an embedded FTP server; and the resumption of an interrupted download at start (UpgradeResumer).
 */
class CheckUpgradeTest {

	/**
	 * The tests expect this version to be newer than the configured one; tearDown deletes release
	 * rows by its '9.99.' prefix.
	 */
	private final static String NEW_VERSION = "9.99.0001";

	/**
	 * The same name is served from the FTP folder /packages and expected in the download folder.
	 */
	private final static String PACKAGE = "MTStar_" + NEW_VERSION + ".zip";

	private File folder;

	private File releases;

	private File uploads;

	/**
	 * The random bytes use the fixed seed 7, so every run serves the same package, which is then
	 * compared byte for byte.
	 */
	private byte[] content;

	private TestFtpServer ftp;

	private UpgradeAgentServer agent;

	private ReleaseDownloadService releaseDownloadService;

	@BeforeEach
	void setUp() throws Exception {
		// The configuration is loaded first because the tests read the current version from
		// SystemConfigSettings.
		TaskTestContext.bean(SystemConfigService.class).loadConfig();
		releaseDownloadService = TaskTestContext.bean(ReleaseDownloadService.class);
		folder = Files.createTempDirectory("mtstar-upgrade").toFile();
		releases = new File(folder, "releases");
		uploads = new File(folder, "uploads");
		releases.mkdirs();
		content = new byte[300000];
		new Random(7).nextBytes(content);
		FileUtils.writeByteArrayToFile(new File(folder, "ftp/packages/" + PACKAGE), content);
		ftp = new TestFtpServer(new File(folder, "ftp"));
		// Port 0 lets the agent take any free port, and the uploads folder is not created here:
		// the agent makes it on the first evaluation upload, which checkUpgrade waits for.
		agent = new UpgradeAgentServer(0, releases, uploads);
		UpgradeAgent row = new UpgradeAgent();
		row.setId("TEST_AGENT");
		// The URL is host:port with no scheme, pointing at the port the agent actually bound.
		row.setAgentUrl("127.0.0.1:" + agent.getPort());
		row.setIsEnabled(OnOffEnum.ON.value());
		TaskTestContext.bean(UpgradeAgentService.class).create(row);
	}

	@AfterEach
	void tearDown() {
		agent.stop();
		ftp.stop();
		TaskTestContext.jdbc().update("delete from t_release_download where id like '9.99.%'");
		TaskTestContext.jdbc().update("delete from t_upgrade_agent where id = 'TEST_AGENT'");
		TaskTestContext.jdbc().update("delete from t_evaluation where id like 'TEST_EVALUATION%'");
		FileUtils.deleteQuietly(new File(NewReleaseDownloader.DOWNLOAD_PATH));
		FileUtils.deleteQuietly(folder);
	}

	/**
	 * Writes a release description whose FTP entry points at the embedded server with its login;
	 * the whatsNew text "Fixes" is checked after the download.
	 */
	private void release(String version) throws Exception {
		FileUtils.writeStringToFile(new File(releases, version + ".json"), "{\"newVersion\":\"" + version
				+ "\",\"releaseDate\":\"2026-01-15 10:00:00\",\"whatsNew\":\"Fixes\",\"ftpList\":[{\"host\":\"127.0.0.1\",\"port\":"
				+ ftp.getPort() + ",\"folderPath\":\"/packages\",\"fileName\":\"" + PACKAGE + "\",\"loginName\":\""
				+ TestFtpServer.USER + "\",\"loginPwd\":\"" + TestFtpServer.PASSWORD + "\"}]}", StandardCharsets.UTF_8);
	}

	/**
	 * The id prefix TEST_EVALUATION is what tearDown deletes and what the assertions query by.
	 */
	private void evaluation(String id, String version) {
		Evaluation evaluation = new Evaluation();
		evaluation.setId(id);
		evaluation.setSoftwareVersion(version);
		evaluation.setScore(4);
		evaluation.setContent("fine");
		evaluation.setcDatetime(new Date());
		TaskTestContext.bean(EvaluationService.class).create(evaluation);
	}

	/** Runs the upgrade check now, as the web front end's "run now" does, and waits until it has finished. */
	private void checkUpgrade() throws Exception {
		TaskHeader header = new TaskHeader();
		header.setId(TaskTypeEnum.CHECK_UPGRADE.value());
		header.setTaskType(TaskTypeEnum.CHECK_UPGRADE.value());
		header.setAction(3);
		header.setCreator("test");
		TaskTestContext.bean("taskScheduler", TaskScheduler.class).schedule(header);
		// The check runs as a job of this scheduler bean, which is polled below for a running
		// CheckUpgradeJob.
		Scheduler scheduler = TaskTestContext.bean("firstLevelUserTaskScheduler", Scheduler.class);
		// Waiting first for the upload ensures the job has started, so the next wait cannot pass
		// on an empty job list before the job begins; a test gets here only if the job uploads
		// evaluations.
		assertTrue(TaskTestContext.await(20000L, () -> uploads.isDirectory()));
		assertTrue(TaskTestContext.await(60000L, () -> {
			try {
				for (JobExecutionContext running : scheduler.getCurrentlyExecutingJobs()) {
					if (running.getJobInstance() instanceof CheckUpgradeJob) {
						return false;
					}
				}
				return true;
			} catch (Exception e) {
				// The checked exception is wrapped unchecked so that the condition lambda does not
				// throw it.
				throw new IllegalStateException(e);
			}
		}));
	}

	private long releaseCount() {
		// Counts every row, not only test rows, so callers compare a count before and after.
		return TaskTestContext.jdbc().queryForObject("select count(*) from t_release_download", Long.class);
	}

	@Test
	void newerReleaseAtTheAgentIsRecordedAndDownloaded() throws Exception {
		// The agent answers with the newest of these two releases, 9.99.0001.
		release("1.00.0001");
		release(NEW_VERSION);
		evaluation("TEST_EVALUATION_OLD", "1.00.0001");
		evaluation("TEST_EVALUATION_CURRENT", SystemConfigSettings.getInstance().getVersion());

		checkUpgrade();

		ReleaseDownload download = releaseDownloadService.find(NEW_VERSION);
		assertEquals(OnOffEnum.ON.value(), download.getIsFinished());
		File file = new File(NewReleaseDownloader.DOWNLOAD_PATH + PACKAGE);
		assertEquals(file.getPath(), download.getFilePath());
		assertArrayEquals(content, FileUtils.readFileToByteArray(file));
		assertEquals("Fixes", download.getWhatsNew());

		// the evaluations went to the agent; those of older versions are deleted
		String uploaded = FileUtils.readFileToString(uploads.listFiles()[0], StandardCharsets.UTF_8);
		assertTrue(uploaded.contains("TEST_EVALUATION_OLD") && uploaded.contains("machineId"));
		assertEquals(Arrays.asList("TEST_EVALUATION_CURRENT"), TaskTestContext.jdbc()
				.queryForList("select id from t_evaluation where id like 'TEST_EVALUATION%'", String.class));
	}

	@Test
	void agentWithNothingNewerChangesNothing() throws Exception {
		// The newest release the agent holds is the current version itself, so the check should
		// record and download nothing.
		release(SystemConfigSettings.getInstance().getVersion());
		long releasesBefore = releaseCount();

		checkUpgrade();

		assertEquals(releasesBefore, releaseCount());
		// The download folder is not even created when no download happens.
		assertTrue(!new File(NewReleaseDownloader.DOWNLOAD_PATH).exists());
	}

	@Test
	void interruptedDownloadIsResumedAtStart() throws Exception {
		// 1000 bytes came before the interruption (zeros here, to tell them from a download from the start)
		File temp = new File(NewReleaseDownloader.DOWNLOAD_PATH + PACKAGE + ".temp");
		FileUtils.writeByteArrayToFile(temp, new byte[1000]);
		// The row marks the download unfinished and points at the partial temp file, with the same
		// FTP entry a release description would give.
		ReleaseDownload download = new ReleaseDownload();
		download.setId(NEW_VERSION);
		download.setIsFinished(OnOffEnum.OFF.value());
		download.setFilePath(temp.getPath());
		download.setFtpList("[{\"host\":\"127.0.0.1\",\"port\":" + ftp.getPort() + ",\"folderPath\":\"/packages\",\"fileName\":\""
				+ PACKAGE + "\",\"loginName\":\"" + TestFtpServer.USER + "\",\"loginPwd\":\"" + TestFtpServer.PASSWORD + "\"}]");
		releaseDownloadService.create(download);

		// The resumption is called directly, not through the scheduler.
		TaskTestContext.bean(UpgradeResumer.class).tryResumeDownload();

		assertEquals(OnOffEnum.ON.value(), releaseDownloadService.find(NEW_VERSION).getIsFinished());
		// Expected is the package with its first 1000 bytes zeroed: the bytes already on disk are
		// kept and only the rest is fetched, while a download from the start would match content
		// exactly.
		byte[] expected = content.clone();
		Arrays.fill(expected, 0, 1000, (byte) 0);
		assertArrayEquals(expected, FileUtils.readFileToByteArray(new File(NewReleaseDownloader.DOWNLOAD_PATH + PACKAGE)));
	}
}
