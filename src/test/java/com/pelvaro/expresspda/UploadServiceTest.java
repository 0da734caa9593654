/*
 * Checks the upload service against rows queued the way each screen queues them. A row is stored
 * through its DAO, then queued with AppData's addUploadData or addUploadDataAll, giving its upload
 * type, key column and key value. The service posts the row and sets its loadStatic to 2. Further
 * tests cover a refused row keeping the server's reason with state 4, uploads going on after a
 * screen's listener throws, and a repeated start leaving one timer that ends with the service.
 * Every test logs in first.
 */
package com.pelvaro.expresspda;

import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.db.dao.LeaveStockEntityDao;
import com.pelvaro.expresspda.db.dao.LoadTruckEntityDao;
import com.pelvaro.expresspda.db.dao.PackageEntityDao;
import com.pelvaro.expresspda.db.dao.PdaArrivePackageDao;
import com.pelvaro.expresspda.db.dao.ProblemEwbEntityDao;
import com.pelvaro.expresspda.db.dao.SentEwbNoEntityDao;
import com.pelvaro.expresspda.db.dao.SlipMainEntityDao;
import com.pelvaro.expresspda.db.dao.SplitPackEntityDao;
import com.pelvaro.expresspda.db.dao.UnLoadCarEntityDao;
import com.pelvaro.expresspda.db.dao.WeightEntityDao;
import com.pelvaro.expresspda.entity.LeaveStockEntity;
import com.pelvaro.expresspda.entity.LoadTruckEntity;
import com.pelvaro.expresspda.entity.LoadTruckItemEntity;
import com.pelvaro.expresspda.entity.PackageEntity;
import com.pelvaro.expresspda.entity.PackageEwbsItemVO;
import com.pelvaro.expresspda.entity.PdaArrivePackage;
import com.pelvaro.expresspda.entity.ProblemEwbEntity;
import com.pelvaro.expresspda.entity.SentEwbNoEntity;
import com.pelvaro.expresspda.entity.SlipMainEntity;
import com.pelvaro.expresspda.entity.SplitPackEntity;
import com.pelvaro.expresspda.entity.UnLoadCarEntity;
import com.pelvaro.expresspda.entity.UnLoadCarItemEntity;
import com.pelvaro.expresspda.entity.WeighEntity;
import com.pelvaro.expresspda.listener.ListenerManager;
import com.pelvaro.expresspda.service.UploadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;

/**
 * Job 33: rows the screens queue for later (loadStatic 4) are posted by the upload service and
 * marked uploaded (2). The rows are stored and queued the way each screen does it.
 */
public class UploadServiceTest extends UploadServiceBase {

	/** Upload type and the table of the row queued for it. */
	private static final String[][] KINDS = {
			{"arrivePackageScanDataServiceImpl", "PdaArrivePackage"}, {"unpackScanServiceImpl", "SplitPackEntity"},
			{"unloadTruckService", "UnLoadCarEntity"}, {"sentEwbNoImpl", "SentEwbNoEntity"},
			{"loadTruckService", "LoadTruckEntity"}, {"packageCollectionService", "PackageEntity"},
			{"leaveStockService", "LeaveStockEntity"}, {"slipTypeScanService", "SlipMainEntity"},
			{"weightScanService", "WeighEntity"}, {"problemEwbScanService", "ProblemEwbEntity"}};

	@Test
	public void everyQueuedKindIsUploaded() throws Exception {
		// Logging in before the service starts keeps its thread from waiting a minute.
		login();
		startUploadService();
		AppData data = AppData.getAppData();

		PdaArrivePackage arrive = new PdaArrivePackage();
		arrive.setBillNo("9110000000001");
		PdaArrivePackageDao.insertSite(arrive);
		// addUploadDataAll takes a list of rows with an array of key values; addUploadData, used
		// below, takes one row with one key value.
		data.addUploadDataAll("arrivePackageScanDataServiceImpl", list(arrive), "billNo", new String[]{arrive.getBillNo()});

		SplitPackEntity unpack = new SplitPackEntity();
		unpack.setPackBarCode("9120000000001");
		SplitPackEntityDao.insertSite(list(unpack));
		data.addUploadDataAll("unpackScanServiceImpl", list(unpack), "packBarCode", new String[]{unpack.getPackBarCode()});

		UnLoadCarEntity unload = new UnLoadCarEntity();
		unload.setCarNum("CAR00000001");
		UnLoadCarItemEntity unloadItem = new UnLoadCarItemEntity();
		unloadItem.setPackBarCode("9130000000001");
		unloadItem.setCarNum(unload.getCarNum());
		unloadItem.setStatus(3);
		unload.getUnLoadCarItemList().add(unloadItem);
		UnLoadCarEntityDao.insertSite(list(unload));
		// The _id key is read from the row after its insert.
		data.addUploadData("unloadTruckService", unload, "_id", unload.getId() + "");

		queueSent("300000000001");
		queueLoad("CAR00000002");

		PackageEntity bag = new PackageEntity();
		bag.setPackageCode("9210000000001");
		PackageEwbsItemVO bagItem = new PackageEwbsItemVO();
		bagItem.setEwbNo("300000000001");
		bagItem.setPackageCode(bag.getPackageCode());
		bagItem.setStatus(1);
		bag.getPacketItems().add(bagItem);
		PackageEntityDao.insertSite(list(bag));
		data.addUploadDataAll("packageCollectionService", list(bag), "packageCode", new String[]{bag.getPackageCode()});

		LeaveStockEntity stay = new LeaveStockEntity();
		stay.setBillNo("300000000002");
		LeaveStockEntityDao.insertSite(stay);
		data.addUploadData("leaveStockService", stay, "billNo", stay.getBillNo());

		SlipMainEntity slip = new SlipMainEntity();
		slip.setEwbNo("300000000003");
		slip.setSlipTypeId(1L);
		slip.setDutySiteId(201L);
		SlipMainEntityDao.insertSite(slip);
		data.addUploadDataAll("slipTypeScanService", list(slip), "_id", new String[]{slip.getId() + ""});

		WeighEntity weigh = new WeighEntity();
		weigh.setEwbNo("300000000001");
		weigh.setWeight(2.5);
		WeightEntityDao.insertSite(weigh);
		data.addUploadData("weightScanService", weigh, "ewbNo", weigh.getEwbNo());

		ProblemEwbEntity problem = new ProblemEwbEntity();
		problem.setBillNo("300000000003");
		problem.setProblemTypeId(1);
		ProblemEwbEntityDao.insertSite(problem);
		data.addUploadData("problemEwbScanService", problem, "billNo", problem.getBillNo());

		// SystemSteps.value reads each table's first row, which works here because each table
		// holds just the row queued above. The wait ends only when every kind is at 2.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (String[] kind : KINDS) {
					if (!"2".equals(SystemSteps.value(kind[1], "loadStatic"))) {
						return false;
					}
				}
				return true;
			}
		});
		// Each upload type must have been posted exactly once, so no row is sent twice.
		for (String[] kind : KINDS) {
			assertEquals(kind[0], 1, server.uploads(kind[0]).size());
		}
	}

	@Test
	public void refusedRowKeepsServerReason() throws Exception {
		login();
		startUploadService();
		// The server does not know this vehicle, so it refuses the load.
		queueLoad("CAR99999999");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "车辆码CAR99999999不存在".equals(SystemSteps.value("LoadTruckEntity", "failReason"));
			}
		});
		// A refused row keeps the server's reason and stays at loadStatic 4.
		assertEquals("4", SystemSteps.value("LoadTruckEntity", "loadStatic"));
	}

	/** A screen's upload listener that reads the type fails on the call that says the queue is empty. */
	@Test
	public void uploadsGoOnAfterListenerFails() throws Exception {
		login();
		startUploadService();
		final AtomicBoolean emptied = new AtomicBoolean();
		ListenerManager.getObj().setOnDataUploadSuccessListener(new ListenerManager.OnDataUploadSuccessListener() {
			public void onDataUploadSuccessListener(List list, String type) {
				// The flag is set before the next line, which throws a NullPointerException when
				// type is null; the test then checks that a row queued afterwards is still posted.
				emptied.set(type == null);
				type.equals("sentEwbNoImpl");
			}
		});
		queueSent("300000000001");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return emptied.get();
			}
		});
		queueSent("300000000002");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.uploads("sentEwbNoImpl").size() == 2;
			}
		});
	}

	/** A second start leaves one timer, and the service's end stops it. */
	@Test
	public void timerEndsWithService() throws Exception {
		login();
		// Timer threads left by earlier tests can still be running, so the count is taken relative
		// to this starting value.
		final int before = timers();
		ServiceController<UploadService> c = Robolectric.buildService(UploadService.class).create().startCommand(0, 1);
		// The second start command must not add a second timer: the count ends at one more than
		// before.
		c.startCommand(0, 2);
		waitFor(() -> timers() == before + 1);
		// Destroying the service stops its timer, so the count returns to where it started.
		c.destroy();
		waitFor(() -> timers() == before);
	}

	/**
	 * java.util.Timer names its threads "Timer-" followed by a number, so this counts the live
	 * timers.
	 */
	private static int timers() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			n += t.getName().startsWith("Timer-") ? 1 : 0;
		}
		return n;
	}

	/** A waybill sent on, queued as the send-scan screen does. */
	private static void queueSent(String ewbNo) {
		SentEwbNoEntity sent = new SentEwbNoEntity();
		sent.setEwbNo(ewbNo);
		SentEwbNoEntityDao.insertSite(sent);
		AppData.getAppData().addUploadData("sentEwbNoImpl", sent, "ewbNo", sent.getEwbNo());
	}

	/** A vehicle loaded with one bag for outlet 202, queued as the loading screen does. */
	private static void queueLoad(String carNum) {
		// One bag bound for outlet 202, queued with the row's _id as its key.
		LoadTruckEntity load = new LoadTruckEntity();
		load.setCarNum(carNum);
		LoadTruckItemEntity item = new LoadTruckItemEntity();
		item.setPackBarCode("9310000000001");
		item.setNextSiteId(202);
		load.getLoadTruckItems().add(item);
		LoadTruckEntityDao.insertSite(list(load));
		AppData.getAppData().addUploadData("loadTruckService", load, "_id", load.getId() + "");
	}

	/**
	 * singletonList gives a fixed, one-element list for the DAO and queue calls that take lists.
	 */
	private static <T> List<T> list(T row) {
		return Collections.singletonList(row);
	}
}
