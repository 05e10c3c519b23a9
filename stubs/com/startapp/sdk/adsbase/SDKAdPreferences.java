// Stand-in for the Start.io SDK 4.8.3 (an ad service, not rebuilt): the user's targeting.
package com.startapp.sdk.adsbase;

public class SDKAdPreferences {
    private Integer age;
    private Gender gender;

    public enum Gender { MALE, FEMALE }

    public SDKAdPreferences setAge(int age) {
        this.age = age;
        return this;
    }

    public SDKAdPreferences setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    @Override
    public String toString() { return "age=" + age + " gender=" + gender; }
}
