package com.project.gugu.music.service.entity;

import java.util.List;

/** One page of singers. */
public class SingerModel {
    private List<ArtistsBean> artists;

    public List<ArtistsBean> getArtists() {
        return artists;
    }

    /** A singer; pid is the id of the singer's song list. */
    public static class ArtistsBean {
        private String name, imageurl, pid;

        public String getName() {
            return name;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getPid() {
            return pid;
        }
    }
}
