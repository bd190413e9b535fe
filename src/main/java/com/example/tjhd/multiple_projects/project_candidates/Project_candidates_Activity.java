package com.example.tjhd.multiple_projects.project_candidates;

import com.example.base.BaseActivity;
import com.example.tjhd_hy.project.personnel_management.bean.project_choose_person;

import java.util.ArrayList;

/** The candidates screen; holds the people chosen to join a project for the next step. */
public class Project_candidates_Activity extends BaseActivity {

    public static ArrayList<project_choose_person> mDatas_select;
}
