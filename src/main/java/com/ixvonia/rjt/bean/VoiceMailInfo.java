/*
 * Holds two voice mail strings, an alphabetic tag and a number, with plain accessors and no
 * checks.
 */
package com.ixvonia.rjt.bean;

public class VoiceMailInfo {
    String VoiceMailAlphaTag; //The alphabetic identifier associated with the voice mail number.
    /**
     * Both fields are package-private, so classes in this package can also read and write them
     * directly.
     */
    String VoiceMailNumber;//服务提供商的语音信箱号码

    public String getVoiceMailAlphaTag() {
        return VoiceMailAlphaTag;
    }

    public void setVoiceMailAlphaTag(String voiceMailAlphaTag) {
        VoiceMailAlphaTag = voiceMailAlphaTag;
    }

    public String getVoiceMailNumber() {
        return VoiceMailNumber;
    }

    public void setVoiceMailNumber(String voiceMailNumber) {
        VoiceMailNumber = voiceMailNumber;
    }
}
