/*
 * Holds the server host and port settings as main, download and upload pairs, all defaulting to
 * AppConfig's server address and default port, and builds the service endpoint URL from the main
 * pair.
 */
package com.pelvaro.expresspda.entity;

import com.pelvaro.expresspda.app.AppConfig;
import com.pelvaro.expresspda.utils.Utils;

public class ServerAddress {

    /**
     * The setters accept any string without checking, so an empty or malformed value passes
     * straight into getUrl.
     */
    private String mianAddress = AppConfig.SERVER_IP;
    private String mianProt = AppConfig.DEFULT_PROT;
    private String download = AppConfig.SERVER_IP;
    private String downloadProt = AppConfig.DEFULT_PROT;
    private String upload = AppConfig.SERVER_IP;
    private String uploadProt = AppConfig.DEFULT_PROT;

    public String getUrl() {
        return Utils.isboolIp(mianAddress) ? "http://" + mianAddress + ":" + mianProt + "/webservice/pdaServerRest/operate" : "http://" + mianAddress + "/webservice/pdaServerRest/operate";
    }

    @Override
    public String toString() {
        return "ServerAddress{" +
                "mianAddress='" + mianAddress + '\'' +
                ", mianProt='" + mianProt + '\'' +
                ", download='" + download + '\'' +
                ", downloadProt='" + downloadProt + '\'' +
                ", upload='" + upload + '\'' +
                ", uploadProt='" + uploadProt + '\'' +
                '}';
    }

    public String getMianAddress() {
        return mianAddress;
    }

    public void setMianAddress(String mianAddress) {
        this.mianAddress = mianAddress;
    }

    public String getMianProt() {
        return mianProt;
    }

    public void setMianProt(String mianProt) {
        this.mianProt = mianProt;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getDownloadProt() {
        return downloadProt;
    }

    public void setDownloadProt(String downloadProt) {
        this.downloadProt = downloadProt;
    }

    public String getUpload() {
        return upload;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }

    public String getUploadProt() {
        return uploadProt;
    }

    public void setUploadProt(String uploadProt) {
        this.uploadProt = uploadProt;
    }
}
